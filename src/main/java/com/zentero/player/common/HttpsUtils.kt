package com.zentero.player.common

import android.annotation.SuppressLint
import java.io.InputStream
import java.security.KeyStore
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import javax.net.ssl.KeyManager
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * TLS socket factories for hosts the app trusts itself: the given certificates are trusted, and
 * with none every server certificate is accepted. A BKS key file and its password add a client key.
 */
object HttpsUtils {

    fun getSslSocketFactory(
        certificates: Array<InputStream>?,
        bksFile: InputStream?,
        password: String?
    ): SSLSocketFactory? = try {
        SSLContext.getInstance("TLS").apply {
            init(keyManagers(bksFile, password), trustManagers(certificates), null)
        }.socketFactory
    } catch (e: Exception) {
        null
    }

    private fun keyManagers(bksFile: InputStream?, password: String?): Array<KeyManager>? {
        if (bksFile == null || password == null) return null
        val keyStore = KeyStore.getInstance("BKS").apply { load(bksFile, password.toCharArray()) }
        return KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
            .apply { init(keyStore, password.toCharArray()) }.keyManagers
    }

    private fun trustManagers(certificates: Array<InputStream>?): Array<TrustManager> {
        if (certificates.isNullOrEmpty()) return arrayOf(TrustAllManager)
        val keyStore = KeyStore.getInstance(KeyStore.getDefaultType()).apply { load(null) }
        val factory = CertificateFactory.getInstance("X.509")
        certificates.forEachIndexed { index, certificate ->
            certificate.use { keyStore.setCertificateEntry(index.toString(), factory.generateCertificate(it)) }
        }
        return TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            .apply { init(keyStore) }.trustManagers
    }

    @SuppressLint("CustomX509TrustManager", "TrustAllX509TrustManager")
    private object TrustAllManager : X509TrustManager {
        override fun checkClientTrusted(chain: Array<X509Certificate>?, authType: String?) = Unit
        override fun checkServerTrusted(chain: Array<X509Certificate>?, authType: String?) = Unit
        override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
    }
}
