// Stand-in for luyao AndroidUtilKTX (luyao.util.ktx.ext): this app's version code and name, read from
// PackageManager.
package luyao.util.ktx.ext

import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build

private fun Context.ownPackageInfo(): PackageInfo = packageManager.getPackageInfo(packageName, 0)

/** The app's versionCode (the long version code on API 28+). */
fun getVersionCode(context: Context): Long {
    val info = context.ownPackageInfo()
    return if (Build.VERSION.SDK_INT >= 28) info.longVersionCode else {
        @Suppress("DEPRECATION")
        info.versionCode.toLong()
    }
}

/** The app's versionName, or "" when the manifest declares none. */
fun Context.getVersionName(): String = ownPackageInfo().versionName ?: ""
