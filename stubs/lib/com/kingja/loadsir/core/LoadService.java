// Stand-in for the LoadSir library (com.kingja.loadsir): handle returned by LoadSir.register(); switches
// the states of its LoadLayout.
package com.kingja.loadsir.core;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;

public class LoadService<T> {

    private final LoadLayout loadLayout;

    LoadService(LoadLayout loadLayout) {
        this.loadLayout = loadLayout;
    }

    public void showSuccess() {
        loadLayout.show(SuccessCallback.class);
    }

    public void showCallback(Class<? extends Callback> callback) {
        loadLayout.show(callback);
    }

    public Class<? extends Callback> getCurrentCallback() {
        return loadLayout.getCurrent();
    }

    /** The FrameLayout holding the target view and the state pages. */
    public LoadLayout getLoadLayout() {
        return loadLayout;
    }
}
