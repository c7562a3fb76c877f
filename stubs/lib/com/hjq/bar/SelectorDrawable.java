// Stand-in for the TitleBar library (com.hjq.bar): a StateListDrawable built from a default, a focused
// and a pressed drawable.
package com.hjq.bar;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class SelectorDrawable extends StateListDrawable {

    public static class Builder {
        private Drawable defaultDrawable;
        private Drawable focusedDrawable;
        private Drawable pressedDrawable;

        public Builder setDefault(Drawable drawable) {
            defaultDrawable = drawable;
            return this;
        }

        public Builder setFocused(Drawable drawable) {
            focusedDrawable = drawable;
            return this;
        }

        public Builder setPressed(Drawable drawable) {
            pressedDrawable = drawable;
            return this;
        }

        public SelectorDrawable builder() {
            SelectorDrawable d = new SelectorDrawable();
            // First match wins, so the specific states go before the catch-all default.
            if (pressedDrawable != null) d.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
            if (focusedDrawable != null) d.addState(new int[]{android.R.attr.state_focused}, focusedDrawable);
            if (defaultDrawable != null) d.addState(new int[]{}, defaultDrawable);
            return d;
        }
    }
}
