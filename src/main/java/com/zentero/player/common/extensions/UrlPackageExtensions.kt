package com.zentero.player.common.extensions

import android.content.Context
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.zentero.player.common.validation.WebUrlPolicy
import com.zentero.player.domain.entity.FolderItemEntity
import com.zentero.player.domain.entity.MetaEntity
import com.zentero.player.domain.entity.UrlPackageEntity
import java.io.File

/**
 * Predicates for URL-package folder items:
 * - direct PDF folder items stay a one-file download;
 * - web folder items download ONLY when they carry a validated `urlPackage`
 *   descriptor (http(s) URL, `urlpkg-*.html` file name and an MD5 digest).
 */

private val URL_PACKAGE_FILE_NAME = Regex("^urlpkg-[A-Za-z0-9._-]+\\.html$")

private val MD5_HEX = Regex("^[0-9a-f]{32}$")

/**
 * A folder item is downloadable when it is not a web item, when it points at a
 * PDF, or when it carries a validated package.
 */
fun FolderItemEntity.isDownloadable(): Boolean =
    type != "url" ||
        isPdfUrlSimple(url) ||
        urlPackage() != null

/**
 * The validated descriptor behind a folder item, or null when the item is not a
 * package-backed web slide. Malformed meta yields null instead of throwing.
 */
fun FolderItemEntity.urlPackage(): UrlPackageEntity? = urlPackageOf(type, meta)

/**
 * A downloaded package file the player may play locally: only the
 * file:// rendering of an MD5-verified file is trusted, and partner hosts are
 * always excluded.
 */
fun Context.playsUrlPackageLocally(item: FolderItemEntity): Boolean =
    playsUrlPackageLocally(item, { urlPackageFile(it) })

/**
 * Partner exclusion is judged on the item's own meta url, not the package url; a package passes
 * only when its file is already verified.
 */
fun playsUrlPackageLocally(
    item: FolderItemEntity,
    fileOf: (UrlPackageEntity) -> File?,
    isPartnerUrl: (String) -> Boolean = ::isPartnerHostUrl
): Boolean {
    val pkg = item.urlPackage() ?: return false
    // Meta that fails to parse gives a null source url here instead of throwing.
    val sourceUrl = runCatching { Json.gson.fromJson(item.meta, MetaEntity::class.java)?.url }.getOrNull()
    if (isPartnerUrl(WebUrlPolicy.withDefaultScheme(sourceUrl).orEmpty())) return false

    // This never hashes the file; it is true only after verify has cached a matching digest.
    return UrlPackageFiles.localFileUrl(pkg, fileOf(pkg)) != null
}

fun Context.urlPackageFile(pkg: UrlPackageEntity): File? =
    getLocalMediaPath(pkg.fileName)?.let { File(it) }

/**
 * Package files in the shared-media list that are neither staged nor referenced
 * by any used file name.
 */
fun orphanUrlPackageFiles(fileNames: List<String>, usedFileNames: Set<String>): List<String> =
    fileNames.filter {
        // Only urlpkg- names can be orphans; names containing .__staged__ are kept even when
        // unused.
        it.startsWith("urlpkg-") &&
            ".__staged__" !in it &&
            it !in usedFileNames
    }

fun urlPackageOf(type: String?, meta: String?): UrlPackageEntity? {
    if (type != "url") return null
    if (meta.isNullOrBlank()) return null

    // Malformed JSON yields null rather than an exception.
    val metaEntity = runCatching { Json.gson.fromJson(meta, MetaEntity::class.java) }.getOrNull() ?: return null

    // PDF urls stay single-file downloads, so they never become packages.
    if (isPdfUrlSimple(metaEntity.url)) return null

    // "download" may be stored as a bool or as a string — accept both.
    if (!metaEntity.download.isTrue()) return null

    // A descriptor that is absent or not a JSON object means there is no package.
    val descriptor = metaEntity.urlPackage?.takeIf { it.isJsonObject }?.asJsonObject ?: return null

    val url = descriptor.stringOrNull("url")?.trim()
    val fileName = descriptor.stringOrNull("file_name")?.trim()
    // Lowercased first because MD5_HEX accepts only lowercase hex, so an uppercase digest still
    // validates.
    val md5 = descriptor.stringOrNull("md5")?.trim()?.lowercase()

    if (url == null || !WebUrlPolicy.isHttpUrl(url)) return null

    // The pattern has no path separator, so the name stays a plain file name with the urlpkg-
    // prefix that orphan cleanup relies on.
    if (fileName == null || !URL_PACKAGE_FILE_NAME.matches(fileName)) return null

    if (md5 == null || !MD5_HEX.matches(md5)) return null

    return UrlPackageEntity(
        url = url,
        fileName = fileName,
        md5 = md5,
        size = descriptor.longOrNull("size")?.takeIf { it > 0 }
    )
}

private fun JsonElement?.isTrue(): Boolean {
    val primitive = (this as? JsonPrimitive) ?: return false
    return when {
        primitive.isBoolean -> primitive.asBoolean
        primitive.isString -> primitive.asString.trim().equals("true", ignoreCase = true)
        else -> false
    }
}

private fun JsonObject.stringOrNull(key: String): String? =
    (this[key] as? JsonPrimitive)?.takeIf { it.isString }?.asString

private fun JsonObject.longOrNull(key: String): Long? =
    (this[key] as? JsonPrimitive)?.let { primitive ->
        when {
            // A number that asLong cannot convert gives null instead of throwing.
            primitive.isNumber -> runCatching { primitive.asLong }.getOrNull()
            // Numeric strings such as " 1024 " are accepted after trimming.
            primitive.isString -> primitive.asString.trim().toLongOrNull()
            else -> null
        }
    }
