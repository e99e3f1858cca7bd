/*
 * Walks the bottom navigation through all three screens and checks that MainActivity will not
 * leave a screen whose canSwitch is false. Setting canSwitch by hand stands for a screen still
 * loading. A refused selection leaves both the selected item and the shown fragment instance as
 * they were. Allowed selections replace the fragment through a transaction that waitFor lets
 * finish.
 */
package mx.pririzo.televisaleon

import android.support.design.widget.BottomNavigationView
import mx.pririzo.televisaleon.activities.MainActivity
import mx.pririzo.televisaleon.fragments.FragmentHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun navigationMovesBetweenScreensUnlessTheShownOneIsLoading() {
        val activity = Robolectric.setupActivity(MainActivity::class.java)
        val navigation = activity.findViewById<BottomNavigationView>(R.id.bnvMain)
        fun shown() = activity.supportFragmentManager.findFragmentById(R.id.flContentMain) as FragmentHelper

        val home = shown()
        assertEquals("HomeFragment", home.tag)
        waitFor { home.canSwitch }
        home.canSwitch = false // as while it loads
        navigation.selectedItemId = R.id.navigation_interests
        // The listener returned false, so the bottom bar keeps the old item selected.
        assertEquals(R.id.navigation_home, navigation.selectedItemId)
        // The check is by identity, so no new fragment was swapped in.
        assertTrue(shown() === home)

        home.canSwitch = true
        navigation.selectedItemId = R.id.navigation_interests
        waitFor { shown().tag == "NotificationsFragment" }
        // NotificationsFragment starts loading when shown. Without this wait, the next selection
        // would be refused.
        waitFor { shown().canSwitch }
        navigation.selectedItemId = R.id.navigation_facebook
        waitFor { shown().tag == "FacebookFragment" }

        val facebook = shown()
        facebook.canSwitch = false // as while it loads
        navigation.selectedItemId = R.id.navigation_home
        assertEquals(R.id.navigation_facebook, navigation.selectedItemId)
        assertTrue(shown() === facebook)
    }
}
