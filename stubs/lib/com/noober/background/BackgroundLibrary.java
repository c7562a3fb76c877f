// Stand-in for BackgroundLibrary (com.noober.background): the real inject() hooks view inflation to
// turn bl_* XML attributes into backgrounds. The app's resources use no bl_* attributes (the app
// builds its drawables with DrawableCreator), so inject() has nothing to install; it accepts a null
// context, as fragments pass getActivity().
package com.noober.background;

import android.content.Context;

public final class BackgroundLibrary {

    private BackgroundLibrary() {
    }

    public static void inject(Context context) {
        // nothing to hook: see the file comment
    }
}
