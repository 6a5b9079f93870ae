package com.zentero.player.common

import android.util.Base64
import com.zentero.player.OctopusApp
import java.io.File
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES-GCM for the DataStore values that [SensitiveKeys] names. The key is made once and kept in
 * the app's no-backup folder; a value is stored as Base64 of the 12-byte IV followed by the
 * ciphertext. decrypt throws on a value that was not written by encrypt.
 */
object DataStoreEncryption {
    private const val TRANSFORMATION = "AES/GCM/NoPadding"
    private const val IV_SIZE = 12
    private const val TAG_BITS = 128

    @Volatile
    private var key: SecretKey? = null

    private fun key(): SecretKey = key ?: synchronized(this) {
        key ?: run {
            val file = File(OctopusApp.appContext.noBackupFilesDir, "datastore_key.bin")
            val bytes = if (file.length() == 32L) {
                file.readBytes()
            } else {
                KeyGenerator.getInstance("AES").apply { init(256) }.generateKey().encoded.also { file.writeBytes(it) }
            }
            SecretKeySpec(bytes, "AES").also { key = it }
        }
    }

    fun encrypt(value: String): String {
        val iv = ByteArray(IV_SIZE).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, key(), GCMParameterSpec(TAG_BITS, iv))
        return Base64.encodeToString(iv + cipher.doFinal(value.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }

    fun decrypt(value: String): String {
        val bytes = Base64.decode(value, Base64.NO_WRAP)
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, key(), GCMParameterSpec(TAG_BITS, bytes, 0, IV_SIZE))
        return String(cipher.doFinal(bytes, IV_SIZE, bytes.size - IV_SIZE), Charsets.UTF_8)
    }
}
