package com.zentero.player.common

/**
 * MQTT broker settings and command lists. The broker values are only defaults: SettingsUtils and
 * ConfigurationCollector replace MQTT_URL, MQTT_USERNAME and MQTT_PASSWORD from the DataStore key
 * configuration, which Maintenance > Server settings writes.
 */
object ServiceConstants {

    // URL prefixes checked against the port on the Server settings screen. mqtt:// is what
    // convertMqttUrl turns into tcp:// for the client.
    const val MQTT_DEFAULT_PROTOCOL = "mqtt://"
    const val MQTT_TCP_PROTOCOL = "tcp://"
    const val MQTT_WS_PROTOCOL = "ws://"
    const val MQTT_WSS_PROTOCOL = "wss://"

    // Ports are kept as text, as the settings store and compare them.
    const val MQTT_TCP_PORT = "1883"
    const val MQTT_WS_PORT = "8083"
    const val MQTT_WSS_PORT = "8084"
    const val MQTT_PORT = MQTT_TCP_PORT

    var MQTT_URL = buildMqttUrl("${MQTT_TCP_PROTOCOL}localhost", MQTT_PORT)
    var MQTT_USERNAME = ""
    var MQTT_PASSWORD = ""

    // The lift-and-learn hub feed uses the broker and account of the settings as well.
    val MQTT_LL_URL get() = MQTT_URL
    val LL_MQTT_USERNAME get() = MQTT_USERNAME
    val LL_MQTT_PASSWORD get() = MQTT_PASSWORD

    /** Joins a broker URL without port, e.g. "tcp://host", and a port into "tcp://host:1883". */
    fun buildMqttUrl(url: String, port: String): String = "$url:$port"

    /** The current broker URL without its trailing port, as the Server settings screen shows it. */
    fun createMqttBaseUrl(): String = MQTT_URL.replace(Regex(":\\d+$"), "")

    /** While one of these waits for its reply, the saved commands stay queued. */
    val UPDATE_COMMANDS = listOf("update_program", "update_settings", "update_extension", "update_software")

    /** Commands kept in the DataStore list pending_commands until they are answered. */
    val QUEUED_COMMANDS = UPDATE_COMMANDS + "reboot"

    /** Offsets, in the form getGMTOffset gives, that the Vestel time zone command takes. */
    val VESTEL_TIME_ZONES = listOf(
        "GMT-12:00", "GMT-11:00", "GMT-10:00", "GMT-09:30", "GMT-09:00", "GMT-08:00", "GMT-07:00",
        "GMT-06:00", "GMT-05:00", "GMT-04:00", "GMT-03:30", "GMT-03:00", "GMT-02:00", "GMT-01:00",
        "GMT+00:00", "GMT+01:00", "GMT+02:00", "GMT+03:00", "GMT+03:30", "GMT+04:00", "GMT+04:30",
        "GMT+05:00", "GMT+05:30", "GMT+05:45", "GMT+06:00", "GMT+06:30", "GMT+07:00", "GMT+08:00",
        "GMT+08:45", "GMT+09:00", "GMT+09:30", "GMT+10:00", "GMT+10:30", "GMT+11:00", "GMT+12:00",
        "GMT+12:45", "GMT+13:00", "GMT+14:00",
    )
}
