/*
 * Covers the interests and Facebook screens, replies that carry no data, and loads that outlive
 * their activity. Each test builds a fresh MainActivity. open waits until the shown screen allows
 * switching, selects a navigation item, runs the looper so the transaction commits, and returns
 * the fragment now shown. BackendStandIn's maps and flags persist across tests in the process, so
 * tests set what they rely on and clear flags in finally.
 */
package mx.pririzo.televisaleon

import android.support.design.widget.BottomNavigationView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Switch
import android.widget.TextView
import mx.pririzo.televisaleon.activities.MainActivity
import mx.pririzo.televisaleon.fragments.FragmentHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.BackendStandIn

@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    private val activity = Robolectric.setupActivity(MainActivity::class.java)

    private fun open(item: Int): FragmentHelper {
        // Without this wait, MainActivity would refuse the switch and open would return the old
        // screen.
        waitFor { (activity.supportFragmentManager.findFragmentById(R.id.flContentMain) as FragmentHelper).canSwitch }
        activity.findViewById<BottomNavigationView>(R.id.bnvMain).selectedItemId = item
        // The transaction is only posted, so the looper must run before the new fragment can be
        // found.
        shadowOf(activity.mainLooper).idle()
        return activity.supportFragmentManager.findFragmentById(R.id.flContentMain) as FragmentHelper
    }

    @Test
    fun interestsShowAndToggleThisDevicesSubscriptions() {
        // Only category id 1 is subscribed before the screen loads, so the switches read true,
        // false, false.
        BackendStandIn.categorySubscriptions[DEVICE_ID] = mutableSetOf(1)
        val interests = open(R.id.navigation_interests)
        val list = activity.findViewById<RecyclerView>(R.id.rvInterestFNotifications)
        fun switches() = (0 until list.childCount).map { list.getChildAt(it) as Switch }
        waitFor { interests.canSwitch && list.childCount == 3 }
        assertEquals(listOf("News", "Sports", "Entertainment"), switches().map { it.text.toString() })
        assertEquals(listOf(true, false, false), switches().map { it.isChecked })

        // Checking the second switch adds its id: {1} becomes {1, 2}.
        switches()[1].performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "Added to your interests" }
        assertEquals(setOf(1, 2), BackendStandIn.categorySubscriptions[DEVICE_ID])
        // Unchecking the first switch removes it: {1, 2} becomes {2}.
        switches()[0].performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "Deleted from your interests" }
        assertEquals(setOf(2), BackendStandIn.categorySubscriptions[DEVICE_ID])
        assertEquals(listOf(false, true, false), switches().map { it.isChecked })

        // The server-side set is changed behind the app's back, so the switches can only follow it
        // by reloading on refresh.
        BackendStandIn.categorySubscriptions[DEVICE_ID] = mutableSetOf(3)
        activity.refresh(R.id.srlFNotifications)
        waitFor { switches().map { it.isChecked } == listOf(false, false, true) }
    }

    @Test
    fun facebookShowsThePagesPostsWithAMessage() {
        val facebook = open(R.id.navigation_facebook)
        val list = activity.findViewById<RecyclerView>(R.id.rvPostFFacebook)
        fun posts() = (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
        waitFor { facebook.canSwitch && list.childCount > 0 }
        val shown = listOf("Tonight at 9: the election debate, live.", "Derby highlights are up on our site.")
        assertEquals(shown, posts())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.pbFFacebook).visibility)

        // A second load must replace the posts, not append them, so the same two lines are
        // expected.
        activity.refresh(R.id.srlFFacebook)
        waitFor { facebook.canSwitch }
        assertEquals(shown, posts())

        list.getChildAt(1).performClick()
        assertEquals("fb://page/100000000000001", shadowOf(activity).nextStartedActivity.dataString)

        // After leaving and returning, the same fragment instance comes back without reloading,
        // and its list must still be visible.
        open(R.id.navigation_home)
        open(R.id.navigation_facebook)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.rvPostFFacebook).visibility)
    }

    @Test
    fun aResponseWithoutDataShowsEmptyListsAndFreesTheScreen() {
        open(R.id.navigation_home)
        // While empty is set, every backend call gets a 200 with no data. The screens must show
        // empty lists and still set canSwitch.
        BackendStandIn.empty = true
        try {
            activity.refresh(R.id.srlFHome)
            val interests = open(R.id.navigation_interests)
            waitFor { interests.canSwitch }
        } finally {
            BackendStandIn.empty = false
        }
        assertEquals(0, activity.findViewById<RecyclerView>(R.id.rvInterestFNotifications).adapter!!.itemCount)
    }

    @Test
    fun aScreenClosedWhileItLoadsStillFinishesItsLoad() {
        // For each screen, a new activity is stopped and destroyed while that screen loads.
        // canSwitch must still become true, so the load completes without its activity.
        for (item in listOf(R.id.navigation_home, R.id.navigation_interests, R.id.navigation_facebook)) {
            val controller = Robolectric.buildActivity(MainActivity::class.java).create().start()
            fun shown() = controller.get().supportFragmentManager.findFragmentById(R.id.flContentMain) as FragmentHelper
            if (item != R.id.navigation_home) {
                waitFor { shown().canSwitch }
                controller.get().findViewById<BottomNavigationView>(R.id.bnvMain).selectedItemId = item
                // This commits the switch at once, so shown() returns the screen that is now
                // loading.
                controller.get().supportFragmentManager.executePendingTransactions()
            }
            val loading = shown()
            controller.stop().destroy()
            waitFor { loading.canSwitch }
        }
    }
}
