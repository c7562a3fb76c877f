// Stand-in for ypx ImagePicker (com.ypx.imagepicker.ImagePicker): entry points — withMulti(presenter)
// starts a pick / crop chain, preview(...) shows picked images and returns the ones the user kept.
package com.ypx.imagepicker;

import android.app.Activity;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.builder.MultiPickerBuilder;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;
import com.ypx.imagepicker.helper.PreviewDialog;
import com.ypx.imagepicker.presenter.IPickerPresenter;

import java.util.ArrayList;

public class ImagePicker {
    public static MultiPickerBuilder withMulti(IPickerPresenter presenter) {
        return new MultiPickerBuilder(presenter);
    }

    /** The listener gets a new list when the preview closes (the given list is not changed). */
    public static void preview(Activity activity, IPickerPresenter presenter, ArrayList<ImageItem> imageList,
                               int position, OnImagePickCompleteListener listener) {
        PreviewDialog.show(activity, presenter, imageList, position, listener);
    }
}
