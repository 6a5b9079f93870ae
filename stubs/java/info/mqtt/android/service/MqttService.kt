/*
 * Stand-in for info.mqtt.android.service.MqttService (library not served). Here the client hands
 * on to Paho directly (MqttAndroidClient in stubs), so this service holds no connections; it is
 * the Service type the app's code names.
 */
package info.mqtt.android.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

class MqttService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
}
