/*
 * Declares a suspending artifact download driven by DownloaderArtifactParams, returning a Boolean.
 */
package com.zentero.player.domain.usecase.remote

interface DownloaderArtifactUseCase {

    suspend operator fun invoke(params: DownloaderArtifactParams): Boolean
}
