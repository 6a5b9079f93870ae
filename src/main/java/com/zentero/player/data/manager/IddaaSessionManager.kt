/*
 * Keeps a partner sign-in session alive and publishes whether it is logged in through isLoggedIn.
 * New credentials from onCredentialsChanged, or stored ones, go to performSignIn.
 * refreshSessionIfNeeded reads the stored token, expiry and refresh token, then either does
 * nothing, refreshes the token, or signs in again. All network work runs on a private IO scope,
 * and sessionMutex keeps sign-in and refresh from overlapping. The last attempted credentials
 * suppress repeat sign-ins until an error, the stored-credential fallback or clearSession resets
 * them, and clearSession also cancels work and removes every stored key.
 */
package com.zentero.player.data.manager

import com.zentero.player.common.NetworkResource
import com.zentero.player.common.extensions.createLog
import com.zentero.player.data.dto.OpRefreshTokenData
import com.zentero.player.data.dto.OpSignInData
import com.zentero.player.domain.repository.DataStoreRepository
import com.zentero.player.domain.repository.IddaaAuthRepository
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class IddaaSessionManager(
    private val authRepository: IddaaAuthRepository,
    private val dataStoreRepository: DataStoreRepository
) {
    /**
     * SupervisorJob means one launched job failing does not cancel the scope or the other jobs
     * launched in it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val sessionMutex = Mutex()
    /**
     * The last credentials passed to performSignIn. They are compared in onCredentialsChanged and
     * again under the mutex, and set to null on sign-in error, in the stored-credential fallback
     * and in clearSession.
     */
    private var lastAttemptedRetailerId: String? = null
    private var lastAttemptedPassword: String? = null
    private var pendingLoginJob: Job? = null
    private var bootstrapJob: Job? = null
    /**
     * Lets only one restore job run at a time; compareAndSet sets it and the job's finally block
     * resets it.
     */
    private val bootstrapInFlight = AtomicBoolean(false)

    /**
     * Starts false, so collectors see logged out until a token check, refresh or sign-in sets it.
     */
    private val _isLoggedIn = MutableStateFlow(false)
    val isLoggedIn: StateFlow<Boolean> = _isLoggedIn.asStateFlow()

    /**
     * Collects a NetworkResource flow, forwarding only the non-Loading emissions
     * (Success or Error) to the caller.
     */
    private suspend fun <T : Any> Flow<NetworkResource<T>>.collectFinal(
        block: suspend (NetworkResource<T>) -> Unit
    ) {
        collect { resource ->
            if (resource is NetworkResource.Loading) return@collect
            // Loading values never reach block, so callers only handle Success and Error, possibly
            // more than once if the flow emits several.
            block(resource)
        }
    }

    /**
     * Starts a sign-in with the given credentials once they look complete,
     * cancelling any sign-in still pending.
     */
    fun onCredentialsChanged(retailerId: String?, password: String?) {
        // A null value becomes an empty string, which then fails the length check below.
        val rid = retailerId?.trim().orEmpty()
        val pw = password?.trim().orEmpty()
        // For example, a retailer id of "12345" (5 characters) is ignored, while "123456" with
        // password "abcd" goes on.
        if (rid.length < 6 || pw.length < 4) return
        // Self-debounce: ignore writes that match the last attempt verbatim.
        if (rid == lastAttemptedRetailerId && pw == lastAttemptedPassword) return

        // Only the newest credentials get a sign-in job. A job cancelled while waiting for the
        // mutex never calls the network.
        pendingLoginJob?.cancel()
        pendingLoginJob = scope.launch {
            performSignIn(rid, pw)
        }
    }

    /**
     * Restores the session. If a valid access token already exists and is not near expiry,
     * skip network entirely. If refresh token exists, attempt refresh. Only if both
     * fail AND full credentials are stored, fall back to OpSignIn.
     *
     * Idempotent — safe to call multiple times (no-op while one is in flight).
     */
    fun refreshSessionIfNeeded() {
        // compareAndSet fails while another restore runs, so a second call returns at once without
        // launching anything.
        if (!bootstrapInFlight.compareAndSet(false, true)) return
        bootstrapJob = scope.launch {
            try {
                doRefreshSessionIfNeeded()
            } catch (e: Exception) {
                createLog("IddaaSessionManager", true) {
                    "refreshSessionIfNeeded failed: ${e.message}"
                }
            } finally {
                // Runs even when clearSession cancels the job, so a later call can start a new
                // restore.
                bootstrapInFlight.set(false)
            }
        }
    }

    private suspend fun doRefreshSessionIfNeeded() {
        val refreshToken = dataStoreRepository.getString("partner_refresh_token").firstOrNull()
        // A missing or unparseable expiry becomes 0, which makes both token checks below false.
        val expiresAtMillis = dataStoreRepository.getString("partner_token_expires_at").firstOrNull()?.toLongOrNull() ?: 0L
        val accessToken = dataStoreRepository.getString("partner_access_token").firstOrNull()
        val now = System.currentTimeMillis()
        val accessTokenValid = !accessToken.isNullOrBlank() && expiresAtMillis > now
        // The token counts as fresh enough only with more than 24 hours (86,400,000 ms) left. With
        // 30 hours left it is valid and fresh, so the method returns with no network call. With 2
        // hours left it is valid but not fresh, so isLoggedIn becomes true and a refresh is still
        // attempted.
        val accessTokenFreshEnough = !accessToken.isNullOrBlank() && expiresAtMillis > 0L &&
            (expiresAtMillis - now) > 24 * 60 * 60 * 1000L
        if (accessTokenValid) {
            _isLoggedIn.value = true
        }
        if (accessTokenFreshEnough) return
        if (!refreshToken.isNullOrBlank()) {
            var refreshSucceeded = false
            // The refresh runs under the mutex so it cannot overlap a sign-in writing the same
            // keys.
            sessionMutex.withLock {
                refreshAccessTokenSafely(refreshToken) { refreshSucceeded = true }
            }
            // If the refresh fails or returns no token, control falls through to the
            // stored-credential sign-in.
            if (refreshSucceeded) return
        }
        val retailerId = dataStoreRepository.getString("partner_login_retailer_id").firstOrNull()
        val password = dataStoreRepository.getString("partner_login_password").firstOrNull()
        // Passes accessTokenValid so that, with no stored credentials, a token that has not
        // expired keeps isLoggedIn true.
        ensureValidToken(retailerId, password, accessTokenValid)
    }

    /** Signs in with stored credentials if present; otherwise marks logged out unless the token is still valid. */
    private suspend fun ensureValidToken(
        storedRetailerId: String?,
        storedPassword: String?,
        tokenStillValid: Boolean
    ) {
        if (!storedRetailerId.isNullOrBlank() && !storedPassword.isNullOrBlank()) {
            createLog("IddaaSessionManager", false, true) { "Falling back to full OpSignIn using stored credentials." }
            // Clearing these stops performSignIn's duplicate check from skipping the stored
            // credentials when they match the last attempt.
            lastAttemptedRetailerId = null
            lastAttemptedPassword = null
            performSignIn(storedRetailerId, storedPassword)
        } else if (!tokenStillValid) {
            _isLoggedIn.value = false
        }
    }

    private suspend fun performSignIn(retailerId: String, password: String) {
        sessionMutex.withLock {
            // Skip credentials that were already attempted.
            if (retailerId == lastAttemptedRetailerId && password == lastAttemptedPassword) return
            // These are recorded before the network call, so a concurrent onCredentialsChanged
            // with the same values returns early.
            lastAttemptedRetailerId = retailerId
            lastAttemptedPassword = password

            createLog("IddaaSessionManager", false, true) { "Calling OpSignIn for dealerCode=$retailerId (pwLen=${password.length})" }
            // The flow is collected while the mutex is held, so any refresh waits until this
            // sign-in's flow completes.
            authRepository.opSignIn(retailerId, password).collectFinal { resource ->
                when (resource) {
                    is NetworkResource.Success -> {
                        val data = resource.data
                        // The last attempted credentials stay set here, so onCredentialsChanged
                        // will not retry the same values until they change or are cleared.
                        if (data == null || data.accessToken.isNullOrBlank()) {
                            // Success without a token — keep isLoggedIn false, log.
                            _isLoggedIn.value = false
                            createLog("IddaaSessionManager", true) { "OpSignIn returned success without a token; staying logged out." }
                        } else {
                            // Tokens are stored before isLoggedIn turns true, so observers
                            // reacting to the flag find them already saved.
                            persistSignInData(data)
                            _isLoggedIn.value = true
                            createLog("IddaaSessionManager", false, true) { "OpSignIn OK for dealerId=${data.dealerId} expiresInSec=${data.expires}" }
                        }
                    }
                    is NetworkResource.Error -> {
                        // An error always sets logged out, even if a token that is still valid is
                        // stored.
                        _isLoggedIn.value = false
                        createLog("IddaaSessionManager", true) { "OpSignIn failed: ${resource.message ?: "unknown"}" }
                        // Allow a later attempt with the same credentials.
                        lastAttemptedRetailerId = null
                        lastAttemptedPassword = null
                    }
                    is NetworkResource.Loading -> { /* unreachable; filtered by extension */ }
                }
            }
        }
    }

    /**
     * Only non-blank or positive fields are written, so a response without a refresh token keeps
     * the one already stored.
     */
    private suspend fun persistRefreshData(data: OpRefreshTokenData) {
        data.accessToken?.takeIf { it.isNotBlank() }?.let {
            dataStoreRepository.putString("partner_access_token", it)
        }
        data.refreshToken?.takeIf { it.isNotBlank() }?.let {
            dataStoreRepository.putString("partner_refresh_token", it)
        }
        data.expiresIn?.takeIf { it > 0L }?.let {
            // The expiry is stored as an absolute time. For example, expiresIn of 3600 gives now
            // plus 3,600,000 ms, saved as a decimal string.
            val expAt = System.currentTimeMillis() + it * 1000L
            dataStoreRepository.putString("partner_token_expires_at", expAt.toString())
        }
    }

    private suspend fun persistSignInData(data: OpSignInData) {
        data.accessToken?.takeIf { it.isNotBlank() }?.let {
            dataStoreRepository.putString("partner_access_token", it)
        }
        data.refreshToken?.takeIf { it.isNotBlank() }?.let {
            dataStoreRepository.putString("partner_refresh_token", it)
        }
        data.dealerId?.takeIf { it.isNotBlank() }?.let {
            // The dealer id is saved only by sign-in; a refresh never updates it.
            dataStoreRepository.putString("partner_bayi_code", it)
        }
        data.expires?.takeIf { it > 0L }?.let {
            val expAt = System.currentTimeMillis() + it * 1000L
            dataStoreRepository.putString("partner_token_expires_at", expAt.toString())
        }
    }

    /** Refreshes the access token and calls onSuccess once a new token is stored. The caller holds sessionMutex. */
    private suspend fun refreshAccessTokenSafely(
        refreshToken: String,
        onSuccess: () -> Unit
    ) {
        // An error, or a success without a token, leaves isLoggedIn unchanged and never calls
        // onSuccess, so doRefreshSessionIfNeeded falls back to signing in.
        authRepository.refreshAccessToken(refreshToken)
            .collectFinal<OpRefreshTokenData> { resource ->
            when (resource) {
                is NetworkResource.Success -> {
                    val data = resource.data
                    if (data != null && !data.accessToken.isNullOrBlank()) {
                        persistRefreshData(data)
                        // Called only after the new values are stored, so the caller returns
                        // knowing a fresh token is saved.
                        onSuccess()
                        _isLoggedIn.value = true
                        createLog("IddaaSessionManager", false, true) { "Iddaa token refresh OK (expiresInSec=${data.expiresIn})" }
                    }
                }
                is NetworkResource.Error -> {
                    createLog("IddaaSessionManager", true) { "Iddaa token refresh failed: ${resource.message ?: "unknown"}" }
                }
                is NetworkResource.Loading -> { /* unreachable; filtered by extension */ }
            }
        }
    }

    /** Cancels any pending sign-in or session restore and clears the stored session and credentials. */
    suspend fun clearSession() {
        pendingLoginJob?.cancel()
        pendingLoginJob = null
        // cancelAndJoin waits for the restore job to finish, so it cannot write tokens after the
        // removals below.
        bootstrapJob?.cancelAndJoin()
        bootstrapJob = null
        lastAttemptedRetailerId = null
        lastAttemptedPassword = null
        _isLoggedIn.value = false
        dataStoreRepository.removeKey("partner_access_token")
        dataStoreRepository.removeKey("partner_refresh_token")
        dataStoreRepository.removeKey("partner_token_expires_at")
        // The stored credentials are removed too, so a later refreshSessionIfNeeded cannot fall
        // back to signing in with them.
        dataStoreRepository.removeKey("partner_login_retailer_id")
        dataStoreRepository.removeKey("partner_login_password")
        dataStoreRepository.removeKey("partner_bayi_code")
    }

    companion object
}
