// Stand-in for Android-PickerView (com.bigkoo.pickerview): called on confirm with the selected index
// of each column (0 for columns not shown) and the confirm button.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
