package mx.pririzo.televisaleon

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.provider.Settings
import android.support.v4.widget.SwipeRefreshLayout
import com.facebook.internal.FacebookInitProvider
import com.squareup.picasso.PicassoProvider
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import standin.BackendStandIn

const val DEVICE_ID = "robolectric-device"

/**
 * The Robolectric host's part, for the tests and the start command: the backend stand-in runs, the
 * device has an id, and the providers that the manifest declares are started before the
 * application's onCreate, as a device would do (Robolectric 4.18.1 starts none).
 */
class HostApp : Application() {
    override fun onCreate() {
        // start returns early when the server is already running, so a new Application for each
        // test is harmless.
        BackendStandIn.start()
        // Requests send this id as device_id, and the tests compare against DEVICE_ID.
        Settings.Secure.putString(contentResolver, Settings.Secure.ANDROID_ID, DEVICE_ID)
        Robolectric.setupContentProvider(PicassoProvider::class.java, "$packageName.com.squareup.picasso")
        Robolectric.setupContentProvider(FacebookInitProvider::class.java, "$packageName.FacebookInitProvider")
        super.onCreate()
    }
}

/** Pulls the SwipeRefreshLayout [id] down, as the user would. */
fun Activity.refresh(id: Int) =
    ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(findViewById(id), "mListener").onRefresh()

/** Runs the paused main looper until [done], for at most [ms]. */
fun waitFor(ms: Long = 20_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + ms
    while (!done()) {
        // Fails with IllegalStateException on timeout.
        check(System.currentTimeMillis() < end) { "timed out after $ms ms" }
        // idleFor moves the paused looper's clock forward, and the sleep gives Volley's background
        // threads real time to answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        Thread.sleep(10)
    }
}
