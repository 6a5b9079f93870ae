/*
 * Keeps a local cache of tile media and thumbnails under the app's external files directory in
 * "ExtensionMedia", with "media" and "thumbnails" subfolders, and hands cached media over to
 * "OctopusDownloads". preDownloadAllTileMedia fills the cache through signageRepo and checks MD5s
 * where they are given. copyTileMediaToDownloads then copies each cached file to the downloads
 * folder and records it through roomRepo. pruneToCurrentTiles deletes cached files that no current
 * tile refers to, and getLocalThumbnailPath looks thumbnails up by the same naming rule used to
 * store them. Every resolved path is checked to stay inside its base folder before it is used.
 */
package com.zentero.player.common.handler

import android.app.Application
import android.net.Uri
import com.zentero.player.OctopusApp
import com.zentero.player.common.DownloadIds
import com.zentero.player.common.NetworkResource
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.deleteSafely
import com.zentero.player.common.extensions.getProgramEntities
import com.zentero.player.common.extensions.isDownloadable
import com.zentero.player.common.extensions.md5
import com.zentero.player.common.extensions.urlPackage
import com.zentero.player.data.dto.IddaaTvTile
import com.zentero.player.domain.entity.FolderItemEntity
import com.zentero.player.domain.entity.LocalMedia
import com.zentero.player.domain.repository.RoomRepository
import com.zentero.player.domain.repository.SignageRepository
import java.io.File
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

class ExtensionMediaManager(
    private val application: Application,
    private val signageRepo: SignageRepository,
    private val roomRepo: RoomRepository,
    private val ioDispatcher: CoroutineDispatcher
) {

    /**
     * Each getter creates its folder when it is missing, so callers can build child paths without
     * checking first; clearing the tree is undone on the next call.
     */
    private fun getExtensionMediaDir(): File =
        File(application.getExternalFilesDir(null), "ExtensionMedia")
            .apply { if (!exists()) mkdirs() }

    private fun getMediaDir(): File =
        getExtensionMediaDir().resolve("media")
            .apply { if (!exists()) mkdirs() }

    /**
     * The name is appended as an encoded path, so slashes in it produce subfolders, e.g.
     * "videos/a.mp4" resolves to ".../OctopusDownloads/videos/a.mp4". The result is null when the
     * base folder is unavailable or the path leaves it.
     */
    private fun getOctopusDownloadsPath(fileName: String): String? {
        val baseDir = application.getExternalFilesDir("OctopusDownloads")
        val path = Uri.withAppendedPath(
            Uri.fromFile(baseDir),
            fileName
        ).path ?: return null
        // isInside needs the path to be strictly below baseDir, so a name like "../x" or one
        // resolving to the folder itself gives null.
        return path.takeIf { baseDir?.let { File(path).isInside(it) } == true }
    }

    /**
     * Throwing form, used on the download path where downloadTileItemSafely catches and logs the
     * exception.
     */
    private fun getExtensionMediaPath(fileName: String): String =
        requireNotNull(extensionMediaPathOrNull(fileName)) {
            "Media path outside media directory: $fileName"
        }

    /**
     * Null-returning form, used by copying and pruning so that a bad name only skips that item.
     */
    private fun extensionMediaPathOrNull(fileName: String): String? {
        val mediaDir = getMediaDir()
        val file = File(mediaDir, fileName)
        return if (file.isInside(mediaDir)) file.absolutePath else null
    }

    /**
     * Canonical paths resolve ".." and symlinks, and the trailing separator stops a sibling such
     * as "/x/media2/a" passing as inside "/x/media". The base path itself returns false.
     */
    private fun File.isInside(base: File): Boolean {
        val basePath = base.canonicalPath
        return canonicalPath.startsWith(basePath + File.separator)
    }

    private fun File.ifNotExistMkDirs() {
        if (!exists()) mkdirs()
    }

    /**
     * Returns true only when every distinct downloadable URL ends up in OctopusDownloads, either
     * already present or copied now. An empty list counts as ready. Items skipped for a missing
     * id, MD5 or path count as not ready.
     */
    suspend fun copyTileMediaToDownloads(folderItems: List<FolderItemEntity>): Boolean = withContext(ioDispatcher) {
        val unique = folderItems
            .filter { it.isDownloadable() && it.url?.isNotBlank() == true }
            .distinctBy { it.url }

        // Items are deduplicated by URL, so unique.size is the number of destination files that
        // the ready check below expects.
        if (unique.isEmpty()) {
            return@withContext true
        }

        var copied = 0
        var allReady = 0
        unique.forEach { item ->
            val url = item.url ?: return@forEach
            val sceneId = item.id ?: return@forEach
            val md5 = item.md5 ?: return@forEach
            val destPath = getOctopusDownloadsPath(url) ?: return@forEach
            val dest = File(destPath)
            // This record is used only when the destination already exists. Each record takes a
            // fresh DownloadIds.next(), and status is the fixed value 8 in both places.
            val localMedia = LocalMedia(
                uuid = sceneId,
                fileName = url,
                md5 = md5,
                status = 8,
                path = destPath,
                downloadId = DownloadIds.next()
            )
            // A non-empty destination that is recorded successfully is counted without copying. If
            // recording fails, the code falls through to the copy step.
            if (localMedia.addDestFile(dest)) {
                allReady++
                return@forEach
            }
            // The source is the cached media file for the same relative URL. If it is missing, the
            // item stays not ready and is left for later download.
            val src = File(extensionMediaPathOrNull(url) ?: return@forEach)
            if (src.exists()) {
                try {
                    dest.parentFile?.ifNotExistMkDirs()
                    // With overwrite false, copyTo throws when the destination already exists,
                    // even if it is empty. The catch logs this and the item is not counted.
                    src.copyTo(dest, overwrite = false)
                    // The row is added only after a successful copy. If adding it throws, the
                    // copied file stays, and the next call records it through addDestFile.
                    roomRepo.addLocalMedia(
                        LocalMedia(
                            uuid = sceneId,
                            fileName = url,
                            md5 = md5,
                            status = 8,
                            path = destPath,
                            downloadId = DownloadIds.next()
                        )
                    )
                    copied++
                    allReady++
                } catch (e: Exception) {
                    createLog(TAG, isErr = true) {
                        "Failed to copy extension media $url: ${e.message}"
                    }
                }
            }
        }
        if (copied > 0) {
            createLog(TAG, isInfo = true) {
                "Copied $copied pre-downloaded file(s) to OctopusDownloads"
            }
        }
        // allReady rises at most once per unique item, so this holds only when every item was
        // handled, e.g. 3 of 3 is true and 2 of 3 is false.
        val ready = allReady >= unique.size
        if (ready) {
            createLog(TAG, isInfo = true) {
                "All ${unique.size} tile media file(s) ready in OctopusDownloads"
            }
        } else {
            createLog(TAG, isInfo = true) {
                "${allReady}/${unique.size} tile media file(s) ready — download handler needed for rest"
            }
        }
        ready
    }

    // Records an already present destination file; returns false when it is missing or empty.
    private suspend fun LocalMedia.addDestFile(dest: File): Boolean {
        if (!dest.exists() || dest.length() <= 0) {
            return false
        }
        try {
            // A failure to record the file is logged and the file is not counted as ready.
            roomRepo.addLocalMedia(this@addDestFile)
        } catch (e: Exception) {
            createLog(TAG, isErr = true) {
                "Failed to record extension media ${dest.name}: ${e.message}"
            }
            return false
        }
        return true
    }

    /**
     * For each tile, the thumbnail is fetched first and then the tile's program media. Each file's
     * failure is caught and logged, so the loop carries on. ensureActive lets cancellation stop
     * the work between files.
     */
    suspend fun preDownloadAllTileMedia(tiles: List<IddaaTvTile>): Unit =
        withContext(ioDispatcher) {
            val programTiles = tiles.filter { it.program?.scenes?.isNotEmpty() == true }
            // The method returns early only when there is nothing at all to fetch: no tile with
            // scenes and no tile with a thumbnail.
            if (programTiles.isEmpty() && tiles.none { !it.thumbnail.isNullOrBlank() }) {
                return@withContext
            }

            createLog(TAG, isInfo = true) {
                "Pre-downloading media for ${programTiles.size} program tile(s), " +
                    "${tiles.count { !it.thumbnail.isNullOrBlank() }} thumbnail(s)"
            }

            tiles.forEach { tile ->
                ensureActive()
                tile.thumbnail?.takeIf { it.isNotBlank() }?.let { thumbUrl ->
                    downloadThumbnailSafely(tile.id, thumbUrl)
                }

                val program = tile.program ?: return@forEach
                if (program.scenes.isEmpty()) return@forEach

                val programEntities = program.scenes.getProgramEntities(forDownload = true)
                // Uses the same filter and dedupe as copyTileMediaToDownloads, so both work on the
                // same set of relative URLs.
                val downloadables = programEntities.folderItemEntity
                    .filter { it.isDownloadable() && it.url?.isNotBlank() == true }
                    .distinctBy { it.url }

                createLog(TAG, isInfo = true) {
                    "Pre-downloading ${downloadables.size} media file(s) for tile: ${tile.id}"
                }

                downloadables.forEach { item ->
                    ensureActive()
                    val urlPackage = item.urlPackage()
                    // A non-null package URL replaces the storage download source, but the cache
                    // file is still named from item.url.
                    downloadTileItemSafely(item.url, item.md5, urlPackage?.url)
                }
            }

            createLog(TAG, isInfo = true) {
                "Pre-download of extension tile media completed"
            }
        }

    /**
     * Deletes the media and thumbnails trees together; the getters recreate the empty folders on
     * their next use.
     */
    fun clearExtensionMedia() {
        try {
            getExtensionMediaDir().deleteRecursively()
            createLog(TAG, isInfo = true) {
                "ExtensionMedia directory cleared"
            }
        } catch (e: Exception) {
            createLog(TAG, isErr = true) {
                "Failed to clear ExtensionMedia: ${e.message}"
            }
        }
    }

    /**
     * The keep sets hold absolute paths built with the same helpers as the downloads, so kept
     * names match stored files exactly. One exception ends the whole prune and is logged.
     */
    suspend fun pruneToCurrentTiles(tiles: List<IddaaTvTile>): Unit = withContext(ioDispatcher) {
        try {
            val keepMedia = buildSet {
                tiles.forEach { tile ->
                    val program = tile.program ?: return@forEach
                    if (program.scenes.isEmpty()) return@forEach

                    val programEntities = program.scenes.getProgramEntities(forDownload = true)
                    programEntities.folderItemEntity
                        .filter { it.isDownloadable() }
                        .mapNotNull { it.url?.takeIf { u -> u.isNotBlank() } }
                        .mapNotNull { extensionMediaPathOrNull(it) }
                        .forEach { add(it) }
                }
            }
            val keepThumbnails = buildSet {
                tiles.forEach { tile ->
                    tile.thumbnail?.takeIf { it.isNotBlank() }?.let { url ->
                        add(File(getThumbnailsDir(), thumbnailFileName(tile.id.orEmpty(), url)).absolutePath)
                    }
                }
            }
            val prunedMedia = getMediaDir().pruneDirectory(keepMedia)
            val prunedThumbnails = getThumbnailsDir().pruneDirectory(keepThumbnails)
            if (prunedMedia > 0 || prunedThumbnails > 0) {
                createLog(TAG, isInfo = true) {
                    "Pruned stale extension cache: $prunedMedia media, $prunedThumbnails thumbnail(s)"
                }
            }
        } catch (e: Exception) {
            createLog(TAG, isErr = true) {
                "Failed to prune ExtensionMedia: ${e.message}"
            }
        }
    }

    /**
     * Walks the tree bottom-up, so a folder emptied earlier in the same pass is seen as empty and
     * removed. The root folder is never removed. Only files are counted, e.g. keep {/m/a}, with
     * /m/a and /m/s/b present, removes b and then s, and returns 1.
     */
    private fun File.pruneDirectory(keep: Set<String>): Int {
        if (!exists()) return 0
        var removed = 0
        walkBottomUp().forEach { file ->
            when {
                file.isFile && file.absolutePath !in keep -> {
                    file.deleteSafely()
                    removed++
                }
                file.isDirectory && file.absolutePath != absolutePath &&
                    file.listFiles().isNullOrEmpty() -> file.deleteSafely()
            }
        }
        return removed
    }

    private suspend fun downloadTileItemSafely(itemUrl: String?, md5: String?, overriddenUrl: String?) {
        try {
            // A null URL throws here and is logged by the same catch; the callers have already
            // filtered out blank URLs.
            downloadMediaFile(itemUrl!!, md5, overriddenUrl)
        } catch (e: Exception) {
            createLog(TAG, isErr = true) { "Media download failed for $itemUrl: ${e.message}" }
        }
    }

    private suspend fun downloadMediaFile(relativeUrl: String, expectedMd5: String?, overriddenUrl: String?) {
        // Throws when the relative URL would resolve outside the media folder.
        val destPath = getExtensionMediaPath(relativeUrl)
        val destFile = File(destPath)

        // Reuse a cached file only if its MD5 matches; otherwise discard it and re-download.
        if (destFile.exists() && destFile.length() > 0) {
            val expected = expectedMd5?.trim()
            if (expected.isNullOrBlank()) {
                // No server MD5 to verify against, so the cached file is kept.
                return
            }
            if (destFile.md5() == expected) {
                createLog(TAG, isInfo = true) { "Extension media already cached: $relativeUrl" }
                return
            }
            destFile.deleteSafely()
        }

        // The relative URL may contain subfolders, so the parent folders are created before the
        // download writes the file.
        destFile.parentFile?.ifNotExistMkDirs()

        // STORAGE_URL and the relative URL are joined as plain strings, with no separator added.
        val downloadUrl = overriddenUrl ?: (OctopusApp.STORAGE_URL + relativeUrl)

        handleDownloadMediaFile(downloadUrl, destPath, expectedMd5, relativeUrl)
    }

    /**
     * Collects the repository's download flow. On success it compares the MD5 with the trimmed
     * expected value and deletes a mismatched file so a later run downloads it again. On error it
     * deletes any partial file. Loading emissions are ignored.
     */
    private suspend fun handleDownloadMediaFile(
        downloadUrl: String,
        destPath: String,
        expectedMd5: String?,
        relativeUrl: String
    ) {
        signageRepo.downloadMediaFile(downloadUrl, destPath)
            .collect { result ->
                if (!currentCoroutineContext().isActive) return@collect
                when (result) {
                    is NetworkResource.Success -> {
                        val expected = expectedMd5?.trim()
                        if (!expected.isNullOrBlank()) {
                            val downloaded = File(destPath)
                            if (downloaded.exists()) {
                                val actual = downloaded.md5()
                                if (actual != expected) {
                                    createLog(TAG, isWarning = true) {
                                        "Extension media MD5 mismatch for $relativeUrl (expected=$expectedMd5 actual=$actual)"
                                    }
                                    downloaded.deleteSafely()
                                }
                            }
                        }
                    }

                    is NetworkResource.Error -> {
                        createLog(TAG, isErr = true) {
                            "Extension media download error for $relativeUrl: ${result.message}"
                        }
                        File(destPath).deleteSafely()
                    }

                    is NetworkResource.Loading -> {}
                }
            }
    }

    private fun getThumbnailsDir(): File =
        getExtensionMediaDir().resolve("thumbnails")
            .apply { if (!exists()) mkdirs() }

    fun getLocalThumbnailPath(tileId: String, thumbnailUrl: String?): String? {
        if (tileId.isBlank() || thumbnailUrl.isNullOrBlank()) return null
        val dir = getThumbnailsDir()
        if (!dir.exists()) return null
        val file = File(dir, thumbnailFileName(tileId, thumbnailUrl))
        if (!file.isInside(dir)) return null
        return if (file.exists() && file.length() != 0L) "file://${file.absolutePath}" else null
    }

    private suspend fun downloadThumbnailSafely(tileId: String?, thumbnailUrl: String) {
        try {
            downloadThumbnail(tileId.orEmpty(), thumbnailUrl)
        } catch (e: Exception) {
            createLog(TAG, isErr = true) { "Thumbnail download failed for tile $tileId: ${e.message}" }
        }
    }

    /**
     * Any non-empty file counts as cached, with no MD5 check. A changed URL gives a new hash and
     * so a new file, and pruneToCurrentTiles later removes the old one.
     */
    private suspend fun downloadThumbnail(tileId: String, thumbnailUrl: String) {
        if (tileId.isBlank() || thumbnailUrl.isBlank()) return

        val fileName = thumbnailFileName(tileId, thumbnailUrl)
        val thumbnailsDir = getThumbnailsDir()
        val destPath = File(thumbnailsDir, fileName).absolutePath

        val destFile = File(destPath)
        if (!destFile.isInside(thumbnailsDir)) {
            createLog(TAG, isErr = true) { "Thumbnail path outside thumbnails directory for tile $tileId" }
            return
        }
        if (destFile.exists() && destFile.length() > 0) {
            createLog(TAG, isInfo = true) { "Thumbnail already cached for tile $tileId" }
            return
        }

        // The thumbnail URL is used as given, unlike media URLs, which get the storage prefix.
        signageRepo.downloadMediaFile(thumbnailUrl, destPath).collect { result ->
            if (!currentCoroutineContext().isActive) return@collect
            when (result) {
                is NetworkResource.Success -> {
                    createLog(TAG, isInfo = true) { "Thumbnail downloaded for tile $tileId" }
                }
                is NetworkResource.Error -> {
                    createLog(TAG, isErr = true) {
                        "Thumbnail download failed for tile $tileId: ${result.message}"
                    }
                    File(destPath).deleteSafely()
                }
                is NetworkResource.Loading -> {}
            }
        }
    }

    /**
     * Example: tile "7" with ".../pic.png?v=2" gives the extension "png" after stripping the
     * query, giving "tile_7_<hex>.png". A last path segment with no dot falls back to "jpg". The
     * extension is capped at 5 characters.
     */
    private fun thumbnailFileName(tileId: String, thumbnailUrl: String): String {
        val ext = thumbnailUrl
            .substringBefore('?')
            .substringBefore('#')
            .substringAfterLast('/')
            .substringAfterLast('.', "jpg")
            .take(5)
            .ifBlank { "jpg" }
        // hashCode is a signed 32-bit value, and toUInt maps negative values to positive ones, so
        // the hex part has no minus sign and is at most 8 digits.
        val urlHash = thumbnailUrl.hashCode().toUInt().toString(16)
        return "tile_${tileId}_$urlHash.$ext"
    }

    companion object {
        private const val TAG = "ExtensionMediaManager"
    }
}
