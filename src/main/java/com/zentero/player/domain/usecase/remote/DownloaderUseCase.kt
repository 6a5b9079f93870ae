/*
 * Declares a suspending download taking a URL, md5, uuid and description.
 */
package com.zentero.player.domain.usecase.remote

interface DownloaderUseCase {

    suspend operator fun invoke(url: String, md5: String, uuid: String, description: String)
}
