/*
 * Passes each received Firebase message, which may be null, to NotificationPublisher for display,
 * with this service as the context.
 */
package mx.pririzo.televisaleon.notifications

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class PushService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        NotificationPublisher.getInstance().showNotification(this, remoteMessage)
    }
}
