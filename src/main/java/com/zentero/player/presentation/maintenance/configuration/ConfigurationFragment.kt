/*
 * Lets a maintenance user enter a resource URL and MQTT broker settings, test them, and save them.
 * Saving runs validateConfiguration, hands a ConfigurationState to the view model, then restarts
 * the process 2.5 seconds later. Testing runs the same validation and then a HEAD request to the
 * resource URL on ioDispatcher. Only if that passes does handleUrlValidationResult call testMqtt,
 * which opens a throwaway MqttAndroidClient kept in mqttClient. That client is the only state
 * shared across calls, and onDestroy disconnects and releases it. Whenever the view model's
 * configurationState emits, it refills the form.
 */
package com.zentero.player.presentation.maintenance.configuration

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.jakewharton.processphoenix.ProcessPhoenix
import com.zentero.player.R
import com.zentero.player.common.ServiceConstants
import com.zentero.player.common.viewBinding
import com.zentero.player.common.extensions.DeviceInfoExtensions
import com.zentero.player.common.extensions.convertMqttUrl
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.findNavControllerSafely
import com.zentero.player.common.extensions.inflateWithOrientation
import com.zentero.player.common.extensions.makeGone
import com.zentero.player.common.extensions.makeVisible
import com.zentero.player.common.extensions.toDetailedLogString
import com.zentero.player.common.extensions.toUserMessage
import com.zentero.player.common.state.ConfigurationState
import com.zentero.player.databinding.FragmentConfigurationBinding
import dagger.hilt.android.AndroidEntryPoint
import info.mqtt.android.service.MqttAndroidClient
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttConnectOptions

@AndroidEntryPoint
class ConfigurationFragment : Hilt_ConfigurationFragment() {

	companion object {
		private const val TAG = "ConfigurationFragment"

		var hasFocused: Boolean = false

		var hasFocusedForLeft: Boolean = false
	}

	/**
	 * Client from the latest MQTT test. Each new test disconnects it and replaces it with a fresh
	 * one. It stays null until a test reaches the background step.
	 */
	private var mqttClient: MqttAndroidClient? = null

	private val binding by viewBinding(FragmentConfigurationBinding::bind)

	private val viewModel: ConfigurationViewModel by viewModels()

	/**
	 * Runs the blocking HEAD request and the creation and connect call of the MQTT client, keeping
	 * both off the main thread.
	 */
	@Inject
	lateinit var ioDispatcher: CoroutineDispatcher

	/**
	 * Brings results back to the views. The MQTT listener callbacks also post through it before
	 * touching any widget.
	 */
	@Inject
	lateinit var mainDispatcher: CoroutineDispatcher

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		return inflateWithOrientation(inflater, container, R.layout.fragment_configuration)
	}

	/**
	 * Pops the back stack when the user presses back.
	 *
	 */
	private fun addMaintainingPopup() {
		// Registered as enabled and scoped to viewLifecycleOwner, so it is removed with the view
		// and each recreated view adds a fresh one.
		val callback = object : OnBackPressedCallback(true) {
			@SuppressLint("ClickableViewAccessibility")
			override fun handleOnBackPressed() {
				findNavControllerSafely()?.popBackStack()
			}
		}
		requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)
	}

	@SuppressLint("ClickableViewAccessibility")
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Returning false leaves the touch unconsumed, so scrolling still works while any touch on
		// the scroll area also closes the keyboard.
		binding.scrollView.setOnTouchListener { _, _ ->
			hideKeyboard()
			false
		}
		setupUi()
		setupClickListeners()
		// The observer is bound to viewLifecycleOwner, so each new view gets the current state
		// written into its fields, replacing whatever was typed there.
		setupObservers()
		addMaintainingPopup()

	}

	/**
	 * Requests focus on the resource URL field.
	 * Posted to the Fragment's view after resume.
	 */
	override fun onResume() {
		super.onResume()
		view?.post {
			binding.resourceUrlEdittext.requestFocus()
		}
	}

	override fun onDestroy() {
		// Releases the test client so its connection and service binding do not outlive the screen.
		try {
			mqttClient?.disconnect()
		} catch (e: Exception) {
			createLog(TAG) { "Exception: ${e.toDetailedLogString()}" }
		}
		// Kept in its own try so that a throwing disconnect does not stop the resources from being
		// released.
		try {
			mqttClient?.unregisterResources()
		} catch (e: Exception) {
			createLog(TAG) { "Exception: ${e.toDetailedLogString()}" }
		}
		mqttClient = null
		super.onDestroy()
	}

	private fun setupUi() {
		binding.backspaceIv.setOnClickListener {
			findNavControllerSafely()?.navigateUp()
		}
	}

	private fun setupClickListeners() {
		binding.saveConfiguration.setOnClickListener {
			if (!validateConfiguration()) return@setOnClickListener

			// Saved values are trimmed, while testMqtt reads the fields untrimmed.
			val username = binding.mqttUsernameEdittext.text.toString().trim()
			val password = binding.mqttPasswordEdittext.text.toString().trim()
			val mqttUrl = binding.mqttUrlEdittext.text.toString().trim()
			val resourceUrl = binding.resourceUrlEdittext.text.toString().trim()
			val mqttPort = binding.mqttPortEdittext.text.toString().trim()

			// Only the broker URL goes through convertMqttUrl. The other values are stored as
			// typed, minus surrounding whitespace, in the order resource URL, broker URL, port,
			// username, password.
			viewModel.setConfiguration(ConfigurationState(
				resourceUrl,
				mqttUrl.convertMqttUrl(),
				mqttPort,
				username,
				password
			))
			Toast.makeText(requireContext(), "Restarting ...", Toast.LENGTH_SHORT).show()
			with(binding) {
				saveConfiguration.text = getString(R.string.saved_info_text)
			}
			// The context is captured now because requireContext throws if the fragment is
			// detached by the time the delayed restart runs.
			val restartContext = requireContext()
			// The Handler post is not tied to the fragment lifecycle and is never removed, so the
			// restart still fires 2500 ms later even if the screen is left in the meantime.
			Handler(Looper.getMainLooper()).postDelayed({
				restartAfterSave(restartContext)
			}, 2500)
		}
		binding.mqttTestButton.setOnClickListener {
			if (!validateConfiguration()) return@setOnClickListener

			with(binding) {
				progressResource.makeVisible()
			}

			// Coroutine cancellation when the screen goes away does not interrupt the blocking
			// HEAD call. The withContext switch that follows it is cancellable, so the result is
			// then dropped.
			lifecycleScope.launch(ioDispatcher) {
				val isResourceAccessible = isValidURL(
					binding.resourceUrlEdittext.text.toString(),
				)

				withContext(mainDispatcher) {
					handleUrlValidationResult(isResourceAccessible)
				}
			}
		}
	}

	/**
	 * Restart app after configuration save.
	 * Uses ProcessPhoenix for most manufacturers,
	 * but DeviceInfoExtensions.restartApp on Vestel devices.
	 *
	 */
	private fun restartAfterSave(context: Context) {
		// The comparison ignores case, so "Vestel" and "vestel" take this branch too.
		if (Build.MANUFACTURER.equals("VESTEL", ignoreCase = true)) {
			with(DeviceInfoExtensions) { context.restartApp() }
		} else {
			ProcessPhoenix.triggerRebirth(context)
		}
	}

	private fun setupObservers() {
		// The password field is never filled from state. Only the broker URL, resource URL, port
		// and username are written back.
		viewModel.configurationState.observe(viewLifecycleOwner) {
			binding.apply {
				mqttUrlEdittext.setText(it.mqttUrl)
				resourceUrlEdittext.setText(it.resourceUrl)
				mqttPortEdittext.setText(it.mqttPort)
				mqttUsernameEdittext.setText(it.mqttUsername)
			}
		}
	}

	private fun hideKeyboard() {
		val inputMethodManager =
			requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
		// A freshly created View is not attached, so its windowToken is null when nothing has
		// focus.
		inputMethodManager.hideSoftInputFromWindow(
			(requireActivity().currentFocus ?: View(requireActivity())).windowToken,
			0
		)
	}

	private fun testMqtt(): Job {
		with(binding) {
			mqttSuccessUrlResultText.makeGone()
			mqttErrorUrlResultText.makeGone()
			progressMqtt.makeVisible()
			// Options are built on the main thread before the coroutine starts, so edits made
			// after the tap do not affect this attempt.
			val opts = MqttConnectOptions().apply {
				userName = mqttUsernameEdittext.text.toString()
				password = mqttPasswordEdittext.text.toString().toCharArray()
				isCleanSession = true
			}
			return lifecycleScope.launch(ioDispatcher) {
				try {
					// Disconnects the previous test client before the reference is overwritten, so
					// earlier attempts do not stay connected.
					mqttClient?.disconnect()
					// A random id per attempt keeps a new test from taking over an earlier
					// session, since an MQTT broker drops an existing connection that reuses a
					// client id.
					val clientId = "client_" + UUID.randomUUID()
					mqttClient = MqttAndroidClient(
						requireContext(),
						ServiceConstants.buildMqttUrl(
							mqttUrlEdittext.text.toString(),
							mqttPortEdittext.text.toString()
						),
						clientId
					)

					// connect returns at once and the outcome arrives later through the listener.
					// By then this coroutine has finished, so the Job returned by testMqtt does
					// not track the connection.
					mqttClient!!.connect(opts, null, object : IMqttActionListener {
						override fun onSuccess(asyncActionToken: IMqttToken?) {
							lifecycleScope.launch(mainDispatcher) {
								// Clears errors left by validation or by an earlier failed attempt
								// before showing the tick icon.
								mqttUrlEdittext.error = null
								mqttPortEdittext.error = null
								mqttUrlEdittext.setCompoundDrawablesWithIntrinsicBounds(
									0, 0, R.drawable.ic_tick_circle, 0
								)
								progressMqtt.makeGone()
								mqttErrorUrlResultText.makeGone()
								mqttSuccessUrlResultText.makeVisible()
							}
						}


						override fun onFailure(
							asyncActionToken: IMqttToken?,
							exception: Throwable?
						) {
							lifecycleScope.launch(mainDispatcher) {
								progressMqtt.makeGone()
								createLog(TAG, isError = true) {
									"Mqtt connection failed: ${
										exception?.toDetailedLogString()
									}"
								}
								// The same formatted text goes both onto the URL field and into
								// the error result view.
								binding.mqttUrlEdittext.error =
									getString(
										R.string.not_connected_text_format, exception
											?.toUserMessage()
									)
								mqttErrorUrlResultText.text =
									getString(
										R.string.not_connected_text_format, exception
											?.toUserMessage()
									)
								mqttSuccessUrlResultText.makeGone()
								mqttErrorUrlResultText.makeVisible()
							}
						}
					})
				} catch (e: Exception) {
					// Only failures thrown while creating the client or starting connect land
					// here. Connection failures reported later go through onFailure instead.
					createLog(TAG) { "Exception: ${e.toDetailedLogString()}" }
					lifecycleScope.launch(mainDispatcher) {
						progressMqtt.makeGone()
						mqttSuccessUrlResultText.makeGone()
						mqttErrorUrlResultText.makeVisible()
					}
				}
			}
		}
	}

	/**
	 * Validates url with a HEAD request; any response other than a server error counts as valid.
	 *
	 * @param urlText
	 */
	private fun isValidURL(urlText: String): Boolean {
		return try {
			// URL throws for a malformed or scheme-less string, and the cast throws for a non-HTTP
			// scheme such as file. Both cases end in the catch and return false.
			val url = URL(urlText)
			val connection = url.openConnection() as HttpURLConnection
			with(connection) {
				requestMethod = "HEAD"
				connectTimeout = 5000
				readTimeout = 5000
				// Reading responseCode is what actually sends the request. For example, a 503
				// yields false, while a 401 yields true.
				val code = responseCode
				disconnect()
				// A 5xx counts as failure; a 404 still returns true, and a timeout or an
				// unreachable host throws and returns false.
				code < HttpURLConnection.HTTP_INTERNAL_ERROR
			}
		} catch (e: Exception) {
			createLog(TAG) { "Exception: ${e.toDetailedLogString()}" }
			false
		}
	}

	/**
	 * Handle the result of URL validation.
	 * If the URL is valid, proceed to test MQTT connection with available credentials.
	 * If not, show the resource URL error.
	 *
	 * @param isValid whether the configured resource URL is valid (must be true to proceed)
	 */
	private fun handleUrlValidationResult(isValid: Boolean) {
		// The MQTT result texts are hidden too, so a result from an earlier test is not shown next
		// to a failed resource check.
		if (!isValid) {
			with(binding) {
				progressResource.makeGone()
				mqttSuccessUrlResultText.makeGone()
				mqttErrorUrlResultText.makeGone()
				resourceSuccessUrlResultText.makeGone()
				resourceErrorUrlResultText.makeVisible()
				resourceUrlEdittext.error = getString(R.string.not_accessible_text)
			}
		} else {
			with(binding) {
				progressResource.makeGone()
				resourceErrorUrlResultText.makeGone()
				resourceUrlEdittext.setCompoundDrawablesWithIntrinsicBounds(
					0, 0, R.drawable.ic_tick_circle, 0
				)
			}

			// The broker is tested only after the resource URL has passed, so one tap can show a
			// resource error but never an MQTT result for an unreachable resource.
			testMqtt()
		}
	}

	/**
	 * Validates the entire MQTT configuration form.
	 * Checks basic field requirements and URL/port compatibility.
	 *
	 * @return true if all fields are valid, false otherwise
	 */
	private fun validateConfiguration(): Boolean {
		val username = binding.mqttUsernameEdittext.text.toString().trim()
		val password = binding.mqttPasswordEdittext.text.toString().trim()
		val url = binding.mqttUrlEdittext.text.toString().trim()
		val resourceUrl = binding.resourceUrlEdittext.text.toString().trim()
		val port = binding.mqttPortEdittext.text.toString().trim()

		// Check all fields are non-empty
		var hasLoginError = false
		if (username.isEmpty()) {
			binding.mqttUsernameEdittext.error = getString(R.string.username_required_error)
			hasLoginError = true
		}
		if (password.isEmpty()) {
			binding.mqttPasswordEdittext.error = getString(R.string.password_required_error)
			hasLoginError = true
		}
		if (url.isEmpty()) {
			binding.mqttUrlEdittext.error = getString(R.string.url_required_error)
			hasLoginError = true
		} else if (!validateUrlPortCompatibility(url, port) || hasLoginError) {
			hasLoginError = true
		}
		if (port.isEmpty()) {
			binding.mqttPortEdittext.error = getString(R.string.port_required_error)
			hasLoginError = true
		}
		if (resourceUrl.isEmpty()) {
			binding.resourceUrlEdittext.error = getString(R.string.url_required_error)
			hasLoginError = true
		}
		if (hasLoginError) return false
		return true
	}

	/**
	 * Validates the MQTT URL and port compatibility for different protocols.
	 *
	 * WebSocket URLs (ws/wss) must use the WebSocket ports, TCP and default
	 * protocol URLs must use the TCP port. Otherwise an error is set on the port field.
	 *
	 * @param url The MQTT server URL
	 * @param port The port number as string
	 * @return true if the URL-port combination is valid, false otherwise
	 */
	private fun validateUrlPortCompatibility(url: String, port: String): Boolean {
		// Ports are compared as exact strings, so a value with a leading zero or any other
		// spelling of the same number fails.
		val wsPorts = listOf(ServiceConstants.MQTT_WS_PORT, ServiceConstants.MQTT_WSS_PORT)
		val noPort = listOf(ServiceConstants.MQTT_TCP_PORT)
		// Check WebSocket protocols
		if (url.startsWith(ServiceConstants.MQTT_WS_PROTOCOL) || url.startsWith(ServiceConstants.MQTT_WSS_PROTOCOL)) {
			if (port !in wsPorts) {
				binding.mqttPortEdittext.error = getString(R.string.port_invalid_error)
				return false
			}
		}
		// Check TCP protocol
		if (url.startsWith(ServiceConstants.MQTT_DEFAULT_PROTOCOL) || url.startsWith(ServiceConstants.MQTT_TCP_PROTOCOL)) {
			if (port !in noPort) {
				binding.mqttPortEdittext.error = getString(R.string.port_invalid_error)
				return false
			}
		}
		// A URL that starts with none of the four protocol prefixes passes with any port.
		return true
	}

}
