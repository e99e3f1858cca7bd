/*
 * Starts the push and token services directly and checks what they leave behind: a notification on
 * CHANNEL_ID with the intent's title and body, and the device's token stored by BackendStandIn.
 * Each service is built, created and given one start command. The assertions read the shadow
 * NotificationManager and the token map.
 */
package mx.pririzo.televisaleon

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.google.firebase.iid.FirebaseInstanceId
import mx.pririzo.televisaleon.extensions.CHANNEL_ID
import mx.pririzo.televisaleon.notifications.MyFirebaseService
import mx.pririzo.televisaleon.notifications.PushService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.BackendStandIn

@RunWith(RobolectricTestRunner::class)
class PushTest {

    @Test
    fun aPushMessageIsShownOnTheInterestsChannel() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // An intent with no title or body must post nothing, as the next line checks.
        Robolectric.buildService(PushService::class.java, Intent()).create().startCommand(0, 1)
        assertEquals(0, shadowOf(manager).size())

        val message = Intent().putExtra("title", "Breaking news").putExtra("body", "The debate starts now")
        Robolectric.buildService(PushService::class.java, message).create().startCommand(0, 2)
        // single() also fails if more than one notification was posted, so the empty start above
        // added none.
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals(CHANNEL_ID, notification.channelId)
        assertEquals("Breaking news", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("The debate starts now", notification.extras.getString(Notification.EXTRA_TEXT))
        assertEquals("Interests Notifications", manager.getNotificationChannel(CHANNEL_ID).name)
    }

    @Test
    fun aRefreshedTokenIsSentWithTheDeviceId() {
        Robolectric.buildService(MyFirebaseService::class.java, Intent()).create().startCommand(0, 1)
        // The token is sent asynchronously. The wait ends when the entry for the id that HostApp
        // set matches the token that FirebaseInstanceId reports.
        waitFor { BackendStandIn.tokens[DEVICE_ID] == FirebaseInstanceId.getInstance().token }
    }
}
