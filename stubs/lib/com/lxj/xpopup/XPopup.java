// Stand-in for XPopup (com.lxj.xpopup): the builder that configures a custom popup view (shadow, anchor
// view, horizontal centring) and hands it back so the caller can show() it.
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;

public class XPopup {

    private XPopup() {
    }

    public static class Builder {
        private final Context context;
        private Boolean hasShadowBg;
        private View atView;
        private Boolean centerHorizontal;

        public Builder(Context context) {
            this.context = context;
        }

        /** Whether the screen behind the popup is dimmed (default: yes). */
        public Builder hasShadowBg(boolean hasShadowBg) {
            this.hasShadowBg = hasShadowBg;
            return this;
        }

        /** The view an attach popup is shown under. */
        public Builder atView(View atView) {
            this.atView = atView;
            return this;
        }

        /** Centre an attach popup horizontally on its anchor view. */
        public Builder isCenterHorizontal(boolean centerHorizontal) {
            this.centerHorizontal = centerHorizontal;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            if (hasShadowBg != null) popupView.setHasShadowBg(hasShadowBg);
            if (atView != null) popupView.setAtView(atView);
            if (centerHorizontal != null) popupView.setCenterHorizontal(centerHorizontal);
            return popupView;
        }

        public Context getContext() {
            return context;
        }
    }
}
