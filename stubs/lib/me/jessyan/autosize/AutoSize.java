// Stand-in for AndroidAutoSize (me.jessyan.autosize): start-up entry point; reads the manifest design
// size and adapts the application's resources right away.
package me.jessyan.autosize;

import android.content.Context;

public final class AutoSize {

    private AutoSize() {
    }

    /** Same set-up in every process of the app (the stand-in keeps no cross-process state). */
    public static void initCompatMultiProcess(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        AutoSizeConfig.getInstance().init(app);
        AutoSizeCompat.autoConvertDensityOfGlobal(app.getResources());
    }
}
