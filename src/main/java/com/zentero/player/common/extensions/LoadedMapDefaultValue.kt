/*
 * Default-value function that maps any string key to zero.
 */
package com.zentero.player.common.extensions

internal object LoadedMapDefaultValue : Function1<String, Int> {
    override fun invoke(value: String): Int {
        return 0
    }
}
