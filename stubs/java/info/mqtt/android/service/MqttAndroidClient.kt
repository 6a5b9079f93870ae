/*
 * Replacement for info.mqtt.android.service.MqttAndroidClient (the Android MQTT service library is
 * not served). Only the members the app calls; each hands on to Paho's MqttAsyncClient, which is
 * created on the first use, as the library creates its connection when the app connects.
 */
package info.mqtt.android.service

import android.content.Context
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttAsyncClient
import org.eclipse.paho.client.mqttv3.MqttCallback
import org.eclipse.paho.client.mqttv3.MqttClientPersistence
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.eclipse.paho.client.mqttv3.persist.MqttDefaultFilePersistence
import java.io.File

class MqttAndroidClient(
    val context: Context,
    val serverURI: String,
    val clientId: String,
    private val persistence: MqttClientPersistence? = null
) {
    private var client: MqttAsyncClient? = null
    private var callback: MqttCallback? = null
    private var traceHandler: MqttTraceHandler? = null

    val isConnected: Boolean
        get() = client?.isConnected == true

    private fun paho(): MqttAsyncClient = client ?: MqttAsyncClient(
        serverURI,
        clientId,
        // Without a given store, messages in flight are kept in the app's files, as the library does.
        persistence ?: MqttDefaultFilePersistence(
            (context.getExternalFilesDir("MqttConnection") ?: File(context.filesDir, "MqttConnection")).path
        )
    ).also {
        it.setCallback(callback)
        client = it
    }

    fun setCallback(callback: MqttCallback?) {
        this.callback = callback
        client?.setCallback(callback)
    }

    fun setTraceCallback(traceCallback: MqttTraceHandler?) {
        traceHandler = traceCallback
    }

    /**
     * A connect that cannot start (a bad server URI, a connect already running) is reported to
     * the listener, as the library reports it, and returns no token.
     */
    fun connect(options: MqttConnectOptions, userContext: Any?, listener: IMqttActionListener?): IMqttToken? =
        try {
            paho().connect(options, userContext, traced("connect $serverURI", listener))
        } catch (e: Exception) {
            traceHandler?.traceException("connect $serverURI", e)
            listener?.onFailure(null, e)
            null
        }

    fun subscribe(topic: String, qos: Int, userContext: Any?, listener: IMqttActionListener?): IMqttToken =
        paho().subscribe(topic, qos, userContext, traced("subscribe $topic", listener))

    fun publish(topic: String, message: MqttMessage): IMqttDeliveryToken = paho().publish(topic, message)

    fun publish(
        topic: String,
        message: MqttMessage,
        userContext: Any?,
        listener: IMqttActionListener?
    ): IMqttDeliveryToken = paho().publish(topic, message, userContext, traced("publish $topic", listener))

    fun unsubscribe(topic: String): IMqttToken = paho().unsubscribe(topic)

    fun disconnect(): IMqttToken = paho().disconnect()

    /**
     * The app stops hearing from this client: no more callbacks or traces. The connection itself
     * stays until disconnect().
     */
    fun unregisterResources() {
        setCallback(null)
        traceHandler = null
    }

    private fun traced(action: String, listener: IMqttActionListener?) = object : IMqttActionListener {
        override fun onSuccess(asyncActionToken: IMqttToken?) {
            traceHandler?.traceDebug("$action: done")
            listener?.onSuccess(asyncActionToken)
        }

        override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
            traceHandler?.traceException("$action: failed", exception as? Exception)
            listener?.onFailure(asyncActionToken, exception)
        }
    }
}
