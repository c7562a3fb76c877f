// Stand-in for ypx ImagePicker (com.ypx.imagepicker.presenter.IPickerPresenter): what the app supplies to
// the picker — image loading into views, short tips, and the item view used to show picked images.
package com.ypx.imagepicker.presenter;

import android.content.Context;
import android.view.View;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.views.base.PickerItemView;

public interface IPickerPresenter {
    /** Loads item's image into view; size > 0 asks for a thumbnail of about that many pixels. */
    void displayImage(View view, ImageItem item, int size, boolean isThumbnail);

    /** Shows a short message to the user (over-limit, filtered type, failures...). */
    void tip(Context context, String msg);

    /** The view that shows one image (with its check box) in the picker's preview strip. */
    PickerItemView getItemView(Context context);
}
