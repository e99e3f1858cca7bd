package mx.pririzo.televisaleon.activities

import android.os.Bundle
import android.support.design.widget.BottomNavigationView
import android.support.v7.app.AppCompatActivity

import mx.pririzo.televisaleon.R
import mx.pririzo.televisaleon.extensions.replaceToLeft
import mx.pririzo.televisaleon.extensions.replaceToRight
import mx.pririzo.televisaleon.fragments.FacebookFragment
import mx.pririzo.televisaleon.fragments.HomeFragment
import mx.pririzo.televisaleon.fragments.NotificationsFragment

/**
 * Hosts the three screens. Each fragment instance lives as long as the activity, so its
 * alreadyInitialized flag keeps it from reloading when its view is recreated.
 */
class MainActivity : AppCompatActivity() {

    private val items = listOf(R.id.navigation_home, R.id.navigation_interests, R.id.navigation_facebook)
    /**
     * One instance per screen for the activity's life, in the same order as items, so items[i]
     * always shows fragments[i].
     */
    private val fragments = listOf(HomeFragment(), NotificationsFragment(), FacebookFragment())
    private var current = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The tag is the class's simple name; tests look screens up by it ("HomeFragment").
        supportFragmentManager.beginTransaction()
            .replace(R.id.flContentMain, fragments[current], fragments[current].javaClass.simpleName)
            .commit()
        findViewById<BottomNavigationView>(R.id.bnvMain).setOnNavigationItemSelectedListener { item ->
            val index = items.indexOf(item.itemId)
            // Reselecting the shown item is accepted with no transaction, so the screen does not
            // reload.
            if (index == current) return@setOnNavigationItemSelectedListener true
            // A screen that is still loading keeps the user on it; the refused item stays unselected
            if (!fragments[current].canSwitch) return@setOnNavigationItemSelectedListener false
            val fragment = fragments[index]
            // A later item in the bar uses replaceToLeft and an earlier one uses replaceToRight,
            // so the animation follows the bar's order.
            if (index > current) supportFragmentManager.replaceToLeft(fragment, R.id.flContentMain, fragment.javaClass.simpleName)
            else supportFragmentManager.replaceToRight(fragment, R.id.flContentMain, fragment.javaClass.simpleName)
            // Updated only after the replace has been issued.
            current = index
            true
        }
    }
}
