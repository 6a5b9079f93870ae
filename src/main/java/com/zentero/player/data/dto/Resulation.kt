package com.zentero.player.data.dto

/**
 * The resolution part of a ScreensItem ("resulation" in the JSON); no field of it is read.
 */
class Resulation
