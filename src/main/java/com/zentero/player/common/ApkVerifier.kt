package com.zentero.player.common

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build

import java.io.File
import java.security.MessageDigest

/**
 * Security verification of a downloaded APK BEFORE it is installed, so a
 * tampered/unexpected package is rejected.
 *
 * The APK must be a valid package, match the expected application id, and be
 * signed with the **same certificate** as the installed app — a tampered,
 * differently signed or wrong-package APK is rejected.
 *
 * Returns null when valid, or a human-readable reason when rejected.
 */
object ApkVerifier {

    /**
     * Lowercase hex with two characters per byte, so a byte 0x0a becomes "0a" and a digest is
     * always 64 characters.
     */
    private fun sha256Hex(bytes: ByteArray): String =
        MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") {
            "%02x".format(it)
        }

    /**
     * On P and later both flags are requested, so signingInfo and the legacy signatures array can
     * both be filled.
     */
    @Suppress("DEPRECATION")
    private fun signatureFlag(): Int =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) PackageManager.GET_SIGNING_CERTIFICATES or PackageManager.GET_SIGNATURES
        else PackageManager.GET_SIGNATURES

    /** SHA-256 (hex) of every signing certificate on a parsed package. */
    @Suppress("DEPRECATION")
    private fun signerDigests(info: PackageInfo): Set<String> {
        // Falls back to the legacy signatures when no signing info is available.
        val sigs = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            info.signingInfo?.apkContentsSigners
        } else {
            null
        }) ?: info.signatures ?: emptyArray()
        return sigs.map { sha256Hex(it.toByteArray()) }.toSet()
    }

    /** @param expectedPackage the application id the APK must carry */
    fun verify(context: Context, apk: File, expectedPackage: String): String? {
        // A missing or zero-length file is rejected before the package manager tries to parse it.
        if (!apk.isFile || apk.length() == 0L) return "APK file is missing or empty"

        val pm = context.packageManager
        val info = try {
            pm.getPackageArchiveInfo(apk.path, signatureFlag())
        } catch (e: Exception) {
            null
        } ?: return "Downloaded file is not a valid APK"

        if (info.packageName != expectedPackage) {
            return "Unexpected package ${info.packageName} (expected $expectedPackage)"
        }

        val newSigners = signerDigests(info)
        if (newSigners.isEmpty()) return "APK is not signed"

        // Compare against the signing certificate of the already-installed app.
        val installed = try {
            @Suppress("DEPRECATION")
            signerDigests(pm.getPackageInfo(expectedPackage, signatureFlag()))
        } catch (e: Exception) {
            // Any failure reading the installed package gives an empty set, which is rejected
            // below rather than skipping the comparison.
            emptySet()
        }
        if (installed.isEmpty()) return "Cannot read the installed signing certificate for $expectedPackage"
        // Set equality: every signer must match, so an extra or missing certificate also rejects
        // the APK.
        if (newSigners != installed) return "APK signing certificate does not match installed $expectedPackage"

        return null
    }
}
