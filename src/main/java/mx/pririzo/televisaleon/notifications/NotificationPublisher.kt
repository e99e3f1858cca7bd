/*
 * Turns a Firebase push message into a system notification that opens MainActivity when tapped.
 * The one shared instance registers the channel on Android O and later before each post, then
 * posts on that channel under a new id, so a later message does not replace an earlier one.
 */
package mx.pririzo.televisaleon.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.app.NotificationCompat

import com.google.firebase.messaging.RemoteMessage

import mx.pririzo.televisaleon.R
import mx.pririzo.televisaleon.activities.MainActivity
import mx.pririzo.televisaleon.extensions.CHANNEL_DESCRIPTION
import mx.pririzo.televisaleon.extensions.CHANNEL_ID
import mx.pririzo.televisaleon.extensions.CHANNEL_NAME

/**
 * Shows push messages as notifications that open MainActivity when tapped.
 */
class NotificationPublisher private constructor() {

    /**
     * Counts 0, 1, 2… for the life of the process and restarts at 0 with a new process.
     */
    private var nextId = 0

    fun showNotification(context: Context, remoteMessage: RemoteMessage?) {
        // A data-only message has no notification payload and shows nothing.
        val notification = remoteMessage?.notification ?: return
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists only updates its name and description, so
            // repeating this on each message is harmless.
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT)
                    .apply { description = CHANNEL_DESCRIPTION })
        }
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares and refreshes
        // the same PendingIntent.
        val open = PendingIntent.getActivity(context, 0, Intent(context, MainActivity::class.java), PendingIntent.FLAG_UPDATE_CURRENT)
        manager.notify(nextId++, NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(notification.title)
            .setContentText(notification.body)
            .setAutoCancel(true)
            .setContentIntent(open)
            .build())
    }

    companion object {
        private val instance = NotificationPublisher()

        fun getInstance() = instance
    }
}
