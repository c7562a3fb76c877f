// Stand-in for AndroidAutoSize (me.jessyan.autosize): rewrites a Resources' DisplayMetrics so that the
// design width (dp) spans the screen width: density = widthPixels / designWidthInDp.
package me.jessyan.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class AutoSizeCompat {

    private AutoSizeCompat() {
    }

    public static void autoConvertDensityOfGlobal(Resources resources) {
        if (resources == null) return;
        int designWidth = AutoSizeConfig.getInstance().getDesignWidthInDp();
        if (designWidth <= 0) return;
        DisplayMetrics dm = resources.getDisplayMetrics();
        if (dm == null || dm.widthPixels <= 0) return;
        float density = dm.widthPixels / (float) designWidth;
        float fontScale = resources.getConfiguration() != null && resources.getConfiguration().fontScale > 0
                ? resources.getConfiguration().fontScale : 1f;
        dm.density = density;
        dm.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        dm.scaledDensity = density * fontScale;
    }
}
