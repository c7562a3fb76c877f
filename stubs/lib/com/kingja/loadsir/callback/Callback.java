// Stand-in for the LoadSir library (com.kingja.loadsir): one page state (loading, error, empty ...).
// A subclass names its layout in onCreateView(); the layout is inflated on demand into a LoadLayout
// and a click on it is passed to the OnReloadListener given at register().
package com.kingja.loadsir.callback;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class Callback {

    public interface OnReloadListener {
        void onReload(View v);
    }

    private View rootView;

    public Callback() {
    }

    /** Layout resource id of this state's page. */
    protected abstract int onCreateView();

    /** The state's page, inflated into parent the first time it is asked for. */
    public View obtainRootView(ViewGroup parent, final OnReloadListener listener) {
        if (rootView == null) {
            rootView = LayoutInflater.from(parent.getContext()).inflate(onCreateView(), parent, false);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every click reloads here; LoadSir first lets onReloadEvent consume it.
                    if (listener != null) listener.onReload(v);
                }
            });
        }
        return rootView;
    }
}
