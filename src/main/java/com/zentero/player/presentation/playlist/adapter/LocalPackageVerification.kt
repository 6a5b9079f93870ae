package com.zentero.player.presentation.playlist.adapter

import com.zentero.player.common.extensions.UrlPackageFiles
import com.zentero.player.domain.entity.UrlPackageEntity

import java.io.File

/**
 * Verifies the extracted files of the local package [pkg] against [file].
 */
internal fun verifyLocalPackage(pkg: UrlPackageEntity, file: File) {
  // Any exception thrown by verify reaches the caller unchanged; nothing is caught here.
  UrlPackageFiles.verify(pkg, file)
}
