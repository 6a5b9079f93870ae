/*
 * Replacement for info.mqtt.android.service.MqttTraceHandler (library not served): the trace
 * callback MqttAndroidClient (stubs) calls as its Paho actions succeed or fail.
 */
package info.mqtt.android.service

interface MqttTraceHandler {
    fun traceDebug(message: String?)
    fun traceError(message: String?)
    fun traceException(message: String?, e: Exception?)
}
