// Stand-in for luyao AndroidUtilKTX (luyao.util.ktx.ext): Context helpers (dp to px, short toast).
package luyao.util.ktx.ext

import android.content.Context
import android.widget.Toast

/** dp converted to whole pixels with this context's display density (rounded). */
fun Context.dp2px(dp: Int): Int = (dp * resources.displayMetrics.density + 0.5f).toInt()

fun Context.toast(content: String, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, content, duration).show()
}
