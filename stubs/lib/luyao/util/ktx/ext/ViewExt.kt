// Stand-in for luyao AndroidUtilKTX (luyao.util.ktx.ext): View visibility shorthands.
package luyao.util.ktx.ext

import android.view.View

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.gone() {
    visibility = View.GONE
}
