/*
 * Log supplier that reads the shared reference's element only when invoked.
 */
package com.zentero.player.presentation.setup

import kotlin.jvm.internal.Ref

internal class CollectCommandMessageLog(private val msg: Ref.ObjectRef<String?>): () -> String? {
    override fun invoke() = msg.element
}
