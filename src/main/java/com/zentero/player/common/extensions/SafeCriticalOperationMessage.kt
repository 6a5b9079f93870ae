/*
 * Returns a lambda that builds the exception's detailed text only when it is invoked.
 */
package com.zentero.player.common.extensions

import com.zentero.player.common.extensions.MapperExtensions.toDetailedLogString

internal inline fun safeCriticalOperationMessage(
    exception: Exception
): () -> String {
    return { exception.toDetailedLogString() }
}
