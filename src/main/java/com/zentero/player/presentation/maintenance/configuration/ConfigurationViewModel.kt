/*
 * Keeps the screen's configuration, a resource URL plus MQTT connection settings, in LiveData that
 * is backed by a string key-value store holding it as JSON. At construction, two collectors start
 * on viewModelScope. One reads "screen_tag" into a field. The other reads "configuration", parses
 * it with Gson and publishes it, or publishes a default that has only the MQTT URL when nothing is
 * stored. setConfiguration starts the JSON write in a coroutine and publishes the new state at
 * once, so observers see it before the write completes.
 */
package com.zentero.player.presentation.maintenance.configuration

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.gson.Gson
import com.zentero.player.common.ServiceConstants
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.state.ConfigurationState
import com.zentero.player.domain.usecase.local.datastore.GetStringUseCase
import com.zentero.player.domain.usecase.local.datastore.PutStringUseCase

import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class ConfigurationViewModel(
    private val putStringUseCase: PutStringUseCase,
    private val getStringUseCase: GetStringUseCase
) : ViewModel() {

    /**
     * Only this class writes the backing LiveData. Its value setter must run on the main thread,
     * and viewModelScope launches there.
     */
    private val _configurationState = MutableLiveData<ConfigurationState>()
    val configurationState: LiveData<ConfigurationState> = _configurationState

    private var tempScreenTag = ""

    init {
        getScreenTag()
        viewModelScope.launch {
            getStringUseCase("configuration").collect {
                // The scope is cancelled when the ViewModel is cleared, so emissions that arrive
                // after that are ignored.
                if (isActive) {
                    if (it != null) {
                        // Malformed JSON makes Gson throw. The exception is logged and the
                        // previously published state stays in place.
                        try {
                            val state =
                                Gson().fromJson(it, ConfigurationState::class.java)
                            // The constructor arguments are positional, so they must follow the
                            // ConfigurationState parameter order.
                            _configurationState.value = ConfigurationState(
                                state.resourceUrl,
                                state.mqttUrl,
                                state.mqttPort,
                                state.mqttUsername,
                                state.mqttPassWord
                            )
                        } catch (e: Exception) {
                            createLog("PlaylistViewModel") {
                                "Configuration State Error -> $e"
                            }
                        }
                    } else {
                        // Nothing is stored yet, so every field except mqttUrl takes its
                        // constructor default.
                        _configurationState.value = ConfigurationState(
                            mqttUrl = ServiceConstants.createMqttBaseUrl()
                        )
                    }
                }
            }
        }
    }

    private fun getScreenTag() {
        viewModelScope.launch {
            getStringUseCase("screen_tag").collect {
                if (isActive) {
                    // A null or empty value keeps the previous tag, which starts as "".
                    if (!it.isNullOrEmpty()) {
                        tempScreenTag = it
                    }
                }
            }
        }
    }

    fun setConfiguration(state: ConfigurationState) {
        viewModelScope.launch {
            putStringUseCase(
                "configuration",
                Gson().toJson(state).toString()
            )
        }
        // This runs synchronously, before the launched write, so callers must be on the main
        // thread.
        _configurationState.value = ConfigurationState(
            state.resourceUrl,
            state.mqttUrl,
            state.mqttPort,
            state.mqttUsername,
            state.mqttPassWord
        )
    }
}
