// Stand-in for ypx ImagePicker (com.ypx.imagepicker.utils.PCornerUtils): sets a CheckBox's button to a
// checked / unchecked pair of drawables.
package com.ypx.imagepicker.utils;

import android.graphics.drawable.StateListDrawable;
import android.widget.CheckBox;

public class PCornerUtils {
    public static void setCheckBoxDrawable(CheckBox checkBox, int checkedDrawableId, int unCheckedDrawableId) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_checked},
                checkBox.getContext().getResources().getDrawable(checkedDrawableId, checkBox.getContext().getTheme()));
        states.addState(new int[]{},
                checkBox.getContext().getResources().getDrawable(unCheckedDrawableId, checkBox.getContext().getTheme()));
        checkBox.setButtonDrawable(states);
    }
}
