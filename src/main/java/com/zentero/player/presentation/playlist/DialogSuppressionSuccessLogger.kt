package com.zentero.player.presentation.playlist

import com.zentero.player.common.extensions.createLog

/**
 * Its (String) -> Unit type lets it go wherever a string callback is expected.
 */
internal object DialogSuppressionSuccessLogger : (String) -> Unit {
    override fun invoke(message: String) {
        // Il parametro 'String' qui non viene usato.
        createLog(
            tag = "PlaylistFragment",
            message = DialogSuppressionSuccessMessage
        )
    }
}
