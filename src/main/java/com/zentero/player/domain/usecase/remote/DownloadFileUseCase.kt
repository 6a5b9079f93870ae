/*
 * Declares two downloads: one yields the raw response body, the other writes to a given path and
 * reports an Int, each as a network resource flow.
 */
package com.zentero.player.domain.usecase.remote

import com.zentero.player.common.NetworkResource

import kotlinx.coroutines.flow.Flow

import okhttp3.ResponseBody

interface DownloadFileUseCase {

    operator fun invoke(url: String): Flow<NetworkResource<ResponseBody>>

    fun downloadFileWithPath(url: String, path: String): Flow<NetworkResource<Int>>
}
