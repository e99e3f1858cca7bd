/*
 * Collects extension helpers: short toasts and snackbars, inflating a child layout without
 * attaching it, fragment replacement with mirrored slide animations, a one-time height resize of a
 * view, and small accessors for the fragment view, the secure Android ID and a title-less toolbar.
 * It also declares three constant channel strings.
 */
package mx.pririzo.televisaleon.extensions

import android.content.ContentResolver
import android.content.Context
import android.provider.Settings
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Toast

import mx.pririzo.televisaleon.R

const val CHANNEL_ID="92101xID"
const val CHANNEL_NAME="Interests Notifications"
const val CHANNEL_DESCRIPTION="Show all notifications"

fun Context.toast(message:String?)=Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

fun View.snackBar(message:String)=Snackbar.make(this, message, Snackbar.LENGTH_SHORT).show()

/**
 * Passing the parent with attachToRoot false gives the new view the parent's layout params but
 * leaves attaching to the caller, as RecyclerView requires in onCreateViewHolder.
 */
fun ViewGroup.inflate(resource:Int): View =LayoutInflater.from(context).inflate(resource, this, false)

/**
 * The second pair of animations plays on back press, so popping reverses the slide; addToBackStack
 * makes back restore the replaced fragment, and commit schedules the transaction rather than
 * running it at once.
 */
fun FragmentManager.replaceToLeft(fragment: Fragment, contentViewId: Int, tag:String) {
    this.beginTransaction()
            .setCustomAnimations(R.animator.slide_in_right,
                                R.animator.slide_out_left,
                                R.animator.slide_in_left,
                                R.animator.slide_out_right)
            .replace(contentViewId, fragment, tag)
            .addToBackStack(null)
            .commit()
}

/**
 * Mirror of replaceToLeft: the same four animations with their directions swapped.
 */
fun FragmentManager.replaceToRight(fragment: Fragment, contentViewId: Int, tag:String) {
    this.beginTransaction()
            .setCustomAnimations(R.animator.slide_in_left,
                    R.animator.slide_out_right,
                    R.animator.slide_in_right,
                    R.animator.slide_out_left)
            .replace(contentViewId, fragment, tag)
            .addToBackStack(null)
            .commit()
}

fun View.changeAspectRatio(){
    val vto: ViewTreeObserver = this.viewTreeObserver
    vto.addOnPreDrawListener(object: ViewTreeObserver.OnPreDrawListener{
        override fun onPreDraw(): Boolean {
            // Removing the listener first makes the resize run once; otherwise every pre-draw
            // would set the height and request layout again. Returning true lets this frame draw.
            this@changeAspectRatio.viewTreeObserver.removeOnPreDrawListener(this)
            val screenWidth = this@changeAspectRatio.measuredWidth
            // layoutParams is null until the view has a parent, so this needs an attached view.
            val params = this@changeAspectRatio.layoutParams
            // Height becomes twice the measured width
            params.height = screenWidth*2
            this@changeAspectRatio.requestLayout()
            return true
        }
    })
}

/**
 * android.support Fragment 27 has no requireView(): the view, or an error before onCreateView.
 */
fun Fragment.requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")

/**
 * Returns null when the setting is absent, so callers must handle that.
 */
fun ContentResolver.deviceId():String?=Settings.Secure.getString(this, Settings.Secure.ANDROID_ID)

/**
 * apply returns the toolbar itself, so it can go straight to setSupportActionBar with its title
 * cleared.
 */
fun Toolbar.initMToolbar():Toolbar = apply { title = "" }
