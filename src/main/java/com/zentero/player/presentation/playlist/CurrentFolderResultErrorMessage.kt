/*
 * Builds the log text for an error found in the getCurrentFolder result only when invoked, reading
 * the result's message at that point.
 */
package com.zentero.player.presentation.playlist

import com.zentero.player.common.LocalResource
import com.zentero.player.domain.entity.LocalMedia

class CurrentFolderResultErrorMessage(private val result: LocalResource<List<LocalMedia>>) : () -> String {
            override fun invoke(): String {
                return "Error when program result at getCurrentFolder -> ${result.message}"
            }
        }
