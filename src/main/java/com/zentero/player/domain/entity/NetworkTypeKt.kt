/*
 * Only WIFI, ETHERNET and CELLULAR count as a valid network.
 */
@file:JvmName("NetworkTypeKt")

package com.zentero.player.domain.entity

fun NetworkType.isValidNetwork(): Boolean {
    return this != NetworkType.NO_CONNECTION && this != NetworkType.UNKNOWN
}
