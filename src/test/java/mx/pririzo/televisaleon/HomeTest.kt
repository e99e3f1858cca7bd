/*
 * Checks the home screen against what BackendStandIn serves: pager slides, the schedule list,
 * failure toasts, which slide links open, the program subscription dialog and the streaming
 * shortcut into YoutubeActivity. Each test gets a fresh MainActivity from the field initializers.
 * init waits for both the end of the load and three laid-out rows, so every test starts from a
 * loaded screen. waitFor drives the paused main looper while network replies arrive.
 */
package mx.pririzo.televisaleon

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.provider.Settings
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import mx.pririzo.televisaleon.activities.MainActivity
import mx.pririzo.televisaleon.activities.YoutubeActivity
import mx.pririzo.televisaleon.fragments.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.BackendStandIn

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    /**
     * setupActivity runs create, start and resume, so HomeFragment is already committed when it is
     * looked up by tag.
     */
    private val activity = Robolectric.setupActivity(MainActivity::class.java)
    /**
     * The tag is the simple class name that MainActivity passes to replace.
     */
    private val home = activity.supportFragmentManager.findFragmentByTag("HomeFragment") as HomeFragment
    private val pager = activity.findViewById<ViewPager>(R.id.vpMainNewsFHome)
    private val programs = activity.findViewById<RecyclerView>(R.id.rvProgramsFHome)

    init {
        waitFor { home.canSwitch && programs.childCount == 3 }
    }

    /**
     * view!! throws if the pager has not built that page yet, which is why the link test selects
     * and waits for each page first.
     */
    private fun slide(position: Int) = (pager.adapter as HomeFragment.FragmentAdapter).getItem(position).view!!

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    @Test
    fun homeShowsTheSlidesAndTheSchedule() {
        assertEquals(3, pager.adapter!!.count)
        assertEquals(3, activity.findViewById<TabLayout>(R.id.tlMainNewsFHome).tabCount)
        assertEquals("Election debate tonight", text(slide(0), R.id.tvPrimaryTextFSlide))
        assertEquals("Live from the studio at 9 pm", text(slide(0), R.id.tvSecondaryTextFSlide))
        val tag = slide(0).findViewById<TextView>(R.id.tvTagFSlide)
        assertEquals("News", tag.text.toString())
        // The tag's fill is read from its GradientDrawable, so the colour must be applied to that
        // background, not to the text.
        assertEquals(Color.parseColor("#1565C0"), (tag.background as GradientDrawable).color!!.defaultColor)

        val row = programs.getChildAt(1)
        assertEquals("Sports Night", text(row, R.id.tvTitleItemProgram))
        assertEquals("21:30", text(row, R.id.tvDateItemProgram))
        assertEquals("Results and interviews", text(row, R.id.tvDescriptionItemProgram))
        // An input that prettyFormat cannot parse gives an empty string, not the original text.
        assertEquals("", HomeFragment.ScheduleAdapter(arrayListOf()).prettyFormat("9 pm"))
    }

    @Test
    fun aFailingRequestShowsTheServersMessageAndTheChainGoesOn() {
        // Every request fails with a 503 while down is set. The finally block clears it because
        // BackendStandIn is shared by all tests in the process.
        BackendStandIn.down = true
        try {
            activity.refresh(R.id.srlFHome)
            waitFor { home.canSwitch }
        } finally {
            BackendStandIn.down = false
        }
        // One toast per failed request shows that a failure does not stop the next request in the
        // chain.
        assertEquals(3, ShadowToast.shownToastCount()) // slides, schedules, streamings
        assertEquals("The service is down for maintenance", ShadowToast.getTextOfLatestToast())
        // The rows from the first load remain after the failed refresh.
        assertEquals(3, programs.childCount)
    }

    @Test
    fun onlyAnHttpSlideLinkOpensTheBrowser() {
        val started = (0..2).map { position ->
            pager.currentItem = position
            waitFor { (pager.adapter as HomeFragment.FragmentAdapter).getItem(position).view != null }
            slide(position).findViewById<View>(R.id.ivImageFSlide).performClick()
            // nextStartedActivity is null when the click started nothing, as for slides 1 and 2.
            shadowOf(activity).nextStartedActivity
        }
        assertEquals(Intent.ACTION_VIEW, started[0].action)
        assertEquals("https://www.tvstation.example/debate", started[0].dataString)
        assertNull(started[1]) // empty link
        assertNull(started[2]) // app:// link
    }

    @Test
    fun subscribingToAProgramClosesTheDialogOnlyOnSuccess() {
        // Clearing this device's program set first makes the final set exactly the one program
        // subscribed here.
        BackendStandIn.programSubscriptions.remove(DEVICE_ID)
        programs.getChildAt(0).performClick()
        val dialog = ShadowDialog.getLatestDialog() as Dialog
        val ok = dialog.findViewById<View>(R.id.btnOKDialogAddCategory)

        // With an empty ANDROID_ID the request goes out without a usable device_id. The server
        // answers 400, so the dialog must stay open.
        Settings.Secure.putString(activity.contentResolver, Settings.Secure.ANDROID_ID, "")
        ok.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "A device_id is required" }
        assertTrue(dialog.isShowing)

        Settings.Secure.putString(activity.contentResolver, Settings.Secure.ANDROID_ID, DEVICE_ID)
        ok.performClick()
        waitFor { !dialog.isShowing }
        assertEquals(setOf(10), BackendStandIn.programSubscriptions[DEVICE_ID])
    }

    @Test
    fun theStreamingImagePlaysTheFirstStream() {
        activity.findViewById<View>(R.id.ivOpenStreamingFHome).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(YoutubeActivity::class.java.name, intent.component!!.className)
        assertEquals("aBcD3fGh1Jk", intent.getStringExtra("code"))

        // The intent captured above is launched again to check what the player loads.
        val player = Robolectric.buildActivity(YoutubeActivity::class.java, intent).setup().get()
        val webView = player.findViewById<WebView>(R.id.wvYoutube)
        assertEquals("https://www.youtube.com/embed/aBcD3fGh1Jk", shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled)
    }
}
