/*
 * Launches MainActivity, waits for the home screen to load and for images to arrive, prints the
 * slide titles, schedule rows and navigation titles, and writes a PNG of the window. NATIVE
 * graphics mode makes drawing produce real pixels, so the saved image shows the rendered screen.
 */
package mx.pririzo.televisaleon

import android.graphics.Bitmap
import android.graphics.Canvas
import android.support.design.widget.BottomNavigationView
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import java.io.File
import mx.pririzo.televisaleon.activities.MainActivity
import mx.pririzo.televisaleon.fragments.HomeFragment
import mx.pririzo.televisaleon.models.Slide
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README), not a test: launches MainActivity under Robolectric with the
 * stand-ins, lets the home load, prints what it shows and saves a screenshot to target/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val activity = Robolectric.setupActivity(MainActivity::class.java)
        val home = activity.supportFragmentManager.findFragmentByTag("HomeFragment") as HomeFragment
        val programs = activity.findViewById<RecyclerView>(R.id.rvProgramsFHome)
        waitFor { home.canSwitch && programs.childCount > 0 }
        // Picasso gives no completion signal here. A fixed 1.5 s is spent inside waitFor so the
        // looper keeps running and image callbacks can land.
        val pictures = System.currentTimeMillis() + 1_500
        waitFor { System.currentTimeMillis() > pictures } // Picasso's images

        val slides = activity.findViewById<ViewPager>(R.id.vpMainNewsFHome).adapter as HomeFragment.FragmentAdapter
        // Titles come from each slide fragment's "slide" argument instead of its views, which the
        // pager may not have built.
        println("Slides: " + (0 until slides.count).map { (slides.getItem(it).arguments!!.getSerializable("slide") as Slide).title })
        for (i in 0 until programs.childCount) {
            val row = programs.getChildAt(i)
            println("Schedule: " + listOf(R.id.tvDateItemProgram, R.id.tvTitleItemProgram, R.id.tvDescriptionItemProgram)
                .joinToString("  ") { row.findViewById<TextView>(it).text })
        }
        val menu = activity.findViewById<BottomNavigationView>(R.id.bnvMain).menu
        println("Navigation: " + (0 until menu.size()).map { menu.getItem(it).title })

        val view = activity.window.decorView
        // The decor view already has its laid-out size after setupActivity.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The path is relative to the working directory, and the target directory must already
        // exist there.
        File("target/screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/screenshot.png")
    }
}
