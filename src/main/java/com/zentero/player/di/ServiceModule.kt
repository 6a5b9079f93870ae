/*
 * Builds the HTTP stack: one OkHttpClient, an interceptor that picks a logging level per request,
 * and two Retrofit APIs on that client. Both the hostname verifier and the TLS socket factory
 * treat localhost and the on-prem storage host apart from every other host. Trusted hosts pass
 * hostname checks and get sockets from the HttpsUtils factory. Every other host goes to the
 * platform verifier and to a TLS context built from the platform trust store. The identity API
 * adds an interceptor that swaps each request's scheme, host and port for a stored setting.
 */
package com.zentero.player.di

import com.zentero.player.OctopusApp
import com.zentero.player.common.HttpsUtils
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.toDetailedLogString
import com.zentero.player.data.api.IddaaAuthApi
import com.zentero.player.data.api.OctopusApi
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.net.InetAddress
import java.net.Socket
import java.security.KeyStore
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import com.zentero.player.data.repository.DataStoreRepositoryImpl
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.runBlocking
import okhttp3.Call
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Connection
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object ServiceModule {

    /**
     * A null or blank host is never trusted. "localhost" must match exactly, while
     * onPremStorageHost is compared ignoring case.
     */
    private fun isTrustedHost(host: String?): Boolean =
        !host.isNullOrBlank() && (host == "localhost" || host.equals(OctopusApp.onPremStorageHost, ignoreCase = true))

    /**
     * This provider is unscoped, so each injection builds a new client, here once for each
     * singleton API.
     */
    @Provides
    fun getHttpClient(
        interceptor: Interceptor
    ): OkHttpClient {
        // Captured once, so the lambda can defer to the platform default for every untrusted host.
        val defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier()
        val strictBuilder = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(interceptor)
            .hostnameVerifier { s, sslSession ->
                isTrustedHost(s) || defaultVerifier.verify(s, sslSession)
            }

        try {
            val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // A null KeyStore makes the factory use the system's default trust anchors.
            tmf.init(null as KeyStore?)
            // Throws if no X509TrustManager exists, which lands in the catch below.
            val trustManager = tmf.trustManagers.first { it is X509TrustManager } as X509TrustManager

            val strictContext = SSLContext.getInstance("TLS")
            strictContext.init(null, arrayOf<TrustManager>(trustManager), null)

            // The !! throws on null, which also lands in the catch.
            val relaxedSocketFactory = HttpsUtils.getSslSocketFactory(null, null, null)!!
            val strictSocketFactory = strictContext.socketFactory
            val socketFactory = HostScopedSslSocketFactory(relaxedSocketFactory, strictSocketFactory, ::isTrustedHost)
            // OkHttp needs the trust manager that goes with the socket factory, so the strict one
            // is passed alongside the scoped factory.
            strictBuilder.sslSocketFactory(socketFactory, trustManager)
        } catch (e: Exception) {
            "ServiceModule".createLog { e.toDetailedLogString() }
            // Strict TLS fallback (host whitelist still active).
        }

        // If the try failed, the client keeps OkHttp's default TLS setup, and only the hostname
        // verifier is customised.
        return strictBuilder.build()
    }

    @Provides
    fun getInterceptor(): Interceptor {
        // Both loggers are made once per interceptor and reused for every request.
        val basicInterceptor = HttpLoggingInterceptor().apply {
            setLevel(HttpLoggingInterceptor.Level.BASIC)
        }
        val headersOnly = HttpLoggingInterceptor().apply {
            setLevel(HttpLoggingInterceptor.Level.HEADERS)
        }

        return Interceptor { chain ->
            val request = chain.request()

            // Requests marked with X-No-Body-Log are logged with headers only
            if (request.header("X-No-Body-Log") != null) {
                // The marker header is removed, so it is never sent to the server.
                val newRequest = request.newBuilder()
                    .removeHeader("X-No-Body-Log")
                    .build()
                // The wrapper reports the cleaned request from request() but proceeds through the
                // original chain.
                headersOnly.intercept(SkipRequestChain(chain, newRequest))
            } else {
                basicInterceptor.intercept(chain)
            }
        }
    }

    // Uses the relaxed factory for trusted hosts and the strict one for all others
    class HostScopedSslSocketFactory(
        private val relaxed: SSLSocketFactory,
        private val strict: SSLSocketFactory,
        private val isTrusted: (String?) -> Boolean
    ) : SSLSocketFactory() {

        /**
         * Trust is decided by hostname. For the InetAddress overloads, hostName may need a reverse
         * lookup.
         */
        private fun pick(host: String?): SSLSocketFactory = if (isTrusted(host)) relaxed else strict

        /**
         * OkHttp uses this layered overload to wrap its already-connected plain socket, with the
         * URL host passed in.
         */
        override fun createSocket(s: Socket?, host: String?, port: Int, autoClose: Boolean): Socket =
            pick(host).createSocket(s, host, port, autoClose)

        /**
         * The cipher suites always come from the strict factory, whatever the host.
         */
        override fun getDefaultCipherSuites(): Array<String> = strict.defaultCipherSuites

        override fun getSupportedCipherSuites(): Array<String> = strict.supportedCipherSuites

        override fun createSocket(host: String?, port: Int): Socket = pick(host).createSocket(host, port)

        override fun createSocket(host: String?, port: Int, localHost: InetAddress?, localPort: Int): Socket =
            pick(host).createSocket(host, port, localHost, localPort)

        override fun createSocket(host: InetAddress?, port: Int): Socket =
            pick(host?.hostName).createSocket(host, port)

        override fun createSocket(
            address: InetAddress?,
            port: Int,
            localAddress: InetAddress?,
            localPort: Int
        ): Socket = pick(address?.hostName).createSocket(address, port, localAddress, localPort)
    }

    /**
     * Differs from the wrapped chain only in request(); every other call passes straight through.
     */
    class SkipRequestChain(
        private val delegate: Interceptor.Chain,
        private val request: Request
    ) : Interceptor.Chain {
        override fun connection() = delegate.connection()
        override fun request(): Request = request
        override fun proceed(request: Request) = delegate.proceed(request)
        override fun call() = delegate.call()
        override fun connectTimeoutMillis() = delegate.connectTimeoutMillis()
        override fun withConnectTimeout(timeout: Int, unit: TimeUnit) = delegate.withConnectTimeout(timeout, unit)
        override fun readTimeoutMillis() = delegate.readTimeoutMillis()
        override fun withReadTimeout(timeout: Int, unit: TimeUnit) = delegate.withReadTimeout(timeout, unit)
        override fun writeTimeoutMillis() = delegate.writeTimeoutMillis()
        override fun withWriteTimeout(timeout: Int, unit: TimeUnit) = delegate.withWriteTimeout(timeout, unit)
    }

    @Provides
    @Singleton
    fun provideOctopusApi(client: OkHttpClient): OctopusApi {
        // Relative endpoint paths resolve against the loopback address over plain HTTP.
        return Retrofit.Builder()
            .baseUrl("http://127.0.0.1")
            .addConverterFactory(GsonConverterFactory.create())
            .client(client)
            .build()
            .create(OctopusApi::class.java)
    }

    /**
     * newBuilder keeps the shared client's interceptor first. The logger therefore records the URL
     * before the rewrite below.
     */
    @Provides
    @Singleton
    fun provideIddaaAuthApi(client: OkHttpClient): IddaaAuthApi =
        Retrofit.Builder()
            .baseUrl("https://retailer-identity.example/")
            .addConverterFactory(GsonConverterFactory.create())
            .client(client.newBuilder().addInterceptor { chain ->
                // The sign-in address is a setting (DataStore partner_auth_base_url); the one above is its default.
                val base = runBlocking { DataStoreRepositoryImpl(OctopusApp.appContext).getString("partner_auth_base_url").firstOrNull() }
                    ?.toHttpUrlOrNull() ?: return@addInterceptor chain.proceed(chain.request())
                // The setting is read on every request, so a change applies to the next call, and
                // a missing or unparsable value leaves the request untouched. Only the scheme,
                // host and port are replaced: a request for /token against the default, with a
                // stored https base on port 8443, goes to that host's port 8443 at /token. Any
                // path in the stored value is ignored.
                chain.proceed(chain.request().newBuilder().url(chain.request().url.newBuilder().scheme(base.scheme).host(base.host).port(base.port).build()).build())
            }.build())
            .build()
            .create(IddaaAuthApi::class.java)
}
