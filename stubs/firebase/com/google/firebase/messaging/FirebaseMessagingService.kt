// Stand-in for Firebase Cloud Messaging's service (Firebase's push service cannot be had here).
// The host delivers a push message as a start intent whose extras are the message.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class FirebaseMessagingService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Null without extras, unlike Firebase, which always passes a message.
        onMessageReceived(intent?.extras?.let { RemoteMessage(it) })
        stopSelf(startId)
        return START_NOT_STICKY
    }

    open fun onMessageReceived(remoteMessage: RemoteMessage?) {}
}
