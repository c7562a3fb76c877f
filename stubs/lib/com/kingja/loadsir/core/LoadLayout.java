// Stand-in for the LoadSir library (com.kingja.loadsir): the FrameLayout that takes the target view's
// place. The target stays inside (hidden while another state shows, so its views can still be found);
// each other state's page is inflated on first use and laid over it.
package com.kingja.loadsir.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoadLayout extends FrameLayout {

    private final Callback.OnReloadListener reloadListener;
    private final List<Callback> registered;
    private final Map<Class<? extends Callback>, Callback> states = new HashMap<>();
    private Class<? extends Callback> current = SuccessCallback.class;
    private View currentPage;

    LoadLayout(Context context, Callback.OnReloadListener reloadListener, List<Callback> registered) {
        super(context);
        this.reloadListener = reloadListener;
        this.registered = registered;
    }

    Class<? extends Callback> getCurrent() {
        return current;
    }

    void show(Class<? extends Callback> type) {
        View target = getChildCount() > 0 ? getChildAt(0) : null;
        if (currentPage != null) {
            removeView(currentPage);
            currentPage = null;
        }
        current = type;
        if (type == SuccessCallback.class) {
            if (target != null) target.setVisibility(View.VISIBLE);
            return;
        }
        View page = stateFor(type).obtainRootView(this, reloadListener);
        if (target != null) target.setVisibility(View.INVISIBLE);
        addView(page, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        currentPage = page;
    }

    /** This layout's own instance of a registered state (each layout needs its own page views). */
    private Callback stateFor(Class<? extends Callback> type) {
        Callback state = states.get(type);
        if (state != null) return state;
        boolean known = false;
        for (Callback c : registered) {
            if (c.getClass() == type) known = true;
        }
        if (!known) {
            throw new IllegalArgumentException("LoadSir: " + type.getName() + " was not added with addCallback()");
        }
        try {
            // A fresh instance from the no-arg constructor, so fields set on the added instance
            // are lost; LoadSir instead copies the added instance.
            state = type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("LoadSir: cannot create " + type.getName(), e);
        }
        states.put(type, state);
        return state;
    }
}
