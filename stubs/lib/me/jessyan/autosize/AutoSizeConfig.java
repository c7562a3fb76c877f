// Stand-in for AndroidAutoSize (me.jessyan.autosize): holds the design width read from the manifest
// meta-data design_width_in_dp (the adaptation is width-based), and the app's switches.
package me.jessyan.autosize;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AutoSizeConfig {

    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();

    private volatile int designWidthInDp;
    private boolean customFragment;

    private AutoSizeConfig() {
    }

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    /** Whether fragments may bring their own size adaptation (stored; the stand-in adapts globally). */
    public boolean isCustomFragment() {
        return customFragment;
    }

    public void setCustomFragment(boolean customFragment) {
        this.customFragment = customFragment;
    }

    int getDesignWidthInDp() {
        return designWidthInDp;
    }

    /** Reads the design size from the application's manifest meta-data. */
    void init(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta == null) return;
            // Only the design width is read here; AndroidAutoSize also reads design_height_in_dp
            // from the meta-data.
            designWidthInDp = intMeta(meta, "design_width_in_dp");
        } catch (PackageManager.NameNotFoundException | RuntimeException ignored) {
            // no meta-data: leave sizes unset, AutoSizeCompat then changes nothing
        }
    }

    private static int intMeta(Bundle meta, String key) {
        Object v = meta.get(key);
        if (v instanceof Number) return ((Number) v).intValue();
        if (v != null) {
            try {
                return Integer.parseInt(v.toString().trim());
            } catch (NumberFormatException ignored) {
                return 0;
            }
        }
        return 0;
    }
}
