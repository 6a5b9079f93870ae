package com.zentero.player.data.dto

/**
 * The schedule part of a ConfigRequest; no field of it is read.
 */
class Schedule
