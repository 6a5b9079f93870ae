/*
 * Builds the log text for a failed current-folder lookup only when invoked, embedding the message
 * carried by the result.
 */
package com.zentero.player.presentation.playlist

import com.zentero.player.common.LocalResource
import com.zentero.player.domain.entity.LocalMedia

class CurrentFolderErrorMessage(private val result: LocalResource<List<LocalMedia>>) : () -> String {
        override fun invoke(): String {
            return "Error when getCurrentFolder -> ${result.message}"
        }
    }
