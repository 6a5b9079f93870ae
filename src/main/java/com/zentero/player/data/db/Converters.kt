package com.zentero.player.data.db

abstract class Converters {
}
