/*
 * Runs the URL package check on only the folder items of the given program entities.
 */
package com.zentero.player.presentation.playlist

import com.zentero.player.domain.entity.ProgramEntities

fun PlaylistViewModel.verifyCurrentFolderPackages(programEntities: ProgramEntities) {
        verifyUrlPackages(programEntities.folderItemEntity)
    }
