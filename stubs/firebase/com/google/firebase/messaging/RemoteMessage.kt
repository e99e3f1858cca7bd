// Stand-in for Firebase Cloud Messaging's message: a notification made of the "title" and
// "body" extras of the intent that delivered it, or none when both are missing.
package com.google.firebase.messaging

import android.os.Bundle

/**
 * Has no data map, unlike Firebase's message.
 */
class RemoteMessage(extras: Bundle) {

    val notification: Notification? =
        if (extras.containsKey("title") || extras.containsKey("body")) Notification(extras.getString("title"), extras.getString("body")) else null

    class Notification(val title: String?, val body: String?)
}
