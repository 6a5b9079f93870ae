/*
 * Forwards both downloads to SignageRepository. invoke maps to downloadFile and
 * downloadFileWithPath maps to downloadMediaFile. The repository flows are returned unchanged,
 * with no added logic or error handling.
 */
package com.zentero.player.domain.usecase.remote

import com.zentero.player.common.NetworkResource
import com.zentero.player.domain.repository.SignageRepository

import kotlinx.coroutines.flow.Flow

import okhttp3.ResponseBody

internal class DownloadFileUseCaseImpl(
    private val repository: SignageRepository
) : DownloadFileUseCase {
    override fun invoke(url: String): Flow<NetworkResource<ResponseBody>> {
        return repository.downloadFile(url)
    }

    override fun downloadFileWithPath(url: String, path: String): Flow<NetworkResource<Int>> {
        return repository.downloadMediaFile(url, path)
    }
}
