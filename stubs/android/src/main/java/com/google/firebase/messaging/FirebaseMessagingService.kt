// Stand-in for Firebase Cloud Messaging: no push service reaches this machine, so a message comes as the Intent that starts the service.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

class RemoteMessage(val data: Map<String, String>, val from: String? = null, val notification: Notification? = null) {
    class Notification(val body: String?)
}

open class FirebaseMessagingService : Service() {

    open fun onMessageReceived(remoteMessage: RemoteMessage) {}

    open fun onNewToken(token: String) {}

    /** The starting Intent's string extras are the message data. */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.extras?.let { extras ->
            onMessageReceived(RemoteMessage(extras.keySet().mapNotNull { key -> extras.getString(key)?.let { key to it } }.toMap()))
        }
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
