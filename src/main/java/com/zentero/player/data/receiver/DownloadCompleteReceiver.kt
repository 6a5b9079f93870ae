/*
 * Copies a download's current DownloadManager status into the Room repository whenever a broadcast
 * carries a download id. The receiver reads EXTRA_DOWNLOAD_ID, queries DownloadManager for that
 * one row and reads its status column. It then passes the status and the id to
 * changeLocalMediaStatus inside goAsync. The repository is injected by Hilt, so super.onReceive
 * must run before it is used. Any exception during the lookup is logged as an error instead of
 * propagating.
 */
package com.zentero.player.data.receiver

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.goAsync
import com.zentero.player.common.extensions.toDetailedLogString
import com.zentero.player.domain.repository.RoomRepository
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class DownloadCompleteReceiver : Hilt_DownloadCompleteReceiver() {
    companion object {
        private const val TAG = "DownloadCompleteReceiver"
    }

    /**
     * This is set only by the Hilt base class inside super.onReceive; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var roomRepository: RoomRepository

    /**
     * The lint suppression covers getColumnIndex, whose result goes straight into getInt without a
     * check.
     */
    @SuppressLint("Range")
    override fun onReceive(
        context: Context?,
        intent: Intent?,
    ) {
        // This call must come first because it performs the injection of roomRepository.
        super.onReceive(context, intent)
        try {
            context?.let { ctx ->
                val downloadManager =
                    ctx.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                val query = DownloadManager.Query()
                // A missing extra yields -1, and a null intent returns through the elvis operator.
                val downloadId =
                    intent?.getLongExtra(
                        DownloadManager.EXTRA_DOWNLOAD_ID,
                        -1,
                    ) ?: return
                if (downloadId == -1L) {
                    return
                }
                query.setFilterById(downloadId)
                // A null cursor ends handling with no update.
                val cursor = downloadManager.query(query) ?: return
                // The use block closes the cursor on every exit, including the early return below.
                cursor.use {
                    // An id with no matching row gives an empty cursor, so nothing is written.
                    if (!it.moveToFirst()) {
                        return
                    }
                    val column = it.getInt(it.getColumnIndex(DownloadManager.COLUMN_STATUS))
                    // Each branch writes back the status it matched. For example, a successful
                    // download with id 42 becomes changeLocalMediaStatus(STATUS_SUCCESSFUL, 42).
                    // Any status not listed writes nothing.
                    when (column) {
                        DownloadManager.STATUS_PENDING -> {
                            goAsync {
                                roomRepository.changeLocalMediaStatus(
                                    DownloadManager.STATUS_PENDING,
                                    downloadId,
                                )
                            }
                        }

                        DownloadManager.STATUS_PAUSED -> {
                            goAsync {
                                roomRepository.changeLocalMediaStatus(
                                    DownloadManager.STATUS_PAUSED,
                                    downloadId,
                                )
                            }
                        }

                        DownloadManager.STATUS_RUNNING -> {
                            goAsync {
                                roomRepository.changeLocalMediaStatus(
                                    DownloadManager.STATUS_RUNNING,
                                    downloadId,
                                )
                            }
                        }

                        DownloadManager.STATUS_SUCCESSFUL -> {
                            goAsync {
                                roomRepository.changeLocalMediaStatus(
                                    DownloadManager.STATUS_SUCCESSFUL,
                                    downloadId,
                                )
                            }
                        }

                        DownloadManager.STATUS_FAILED -> {
                            goAsync {
                                roomRepository.changeLocalMediaStatus(
                                    DownloadManager.STATUS_FAILED,
                                    downloadId,
                                )
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Only exceptions thrown during this synchronous lookup reach this catch.
            createLog(TAG, error = true) { e.toDetailedLogString() }
        }
    }
}
