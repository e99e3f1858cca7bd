/*
 * Base fragment adding a public canSwitch flag, initially true.
 */
package mx.pririzo.televisaleon.fragments

import android.support.v4.app.Fragment

open class FragmentHelper: Fragment(){
    var canSwitch = true
}
