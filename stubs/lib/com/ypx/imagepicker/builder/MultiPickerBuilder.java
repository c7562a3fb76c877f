// Stand-in for ypx ImagePicker (com.ypx.imagepicker.builder.MultiPickerBuilder): the chain returned by
// ImagePicker.withMulti; pick() / crop() run the pick through the system picker (see helper.PickerFragment).
package com.ypx.imagepicker.builder;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;
import com.ypx.imagepicker.helper.PickerFragment;
import com.ypx.imagepicker.presenter.IPickerPresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

public class MultiPickerBuilder {
    private final IPickerPresenter presenter;
    private final BaseSelectConfig config = new BaseSelectConfig();
    private ArrayList<ImageItem> lastList = new ArrayList<>();
    private int cropX;
    private int cropY;
    private boolean cropInDcim;

    public MultiPickerBuilder(IPickerPresenter presenter) {
        this.presenter = presenter;
    }

    /** Total number of items the result may hold (including those given to setLastImageList). */
    public MultiPickerBuilder setMaxCount(int maxCount) {
        config.setMaxCount(maxCount);
        return this;
    }

    /** 0: single pick, 1: multi pick. */
    public MultiPickerBuilder setSelectMode(int selectMode) {
        config.setSelectMode(selectMode);
        return this;
    }

    public MultiPickerBuilder mimeTypes(Set<MimeType> mimeTypes) {
        config.setMimeTypes(mimeTypes);
        return this;
    }

    public MultiPickerBuilder filterMimeTypes(MimeType... mimeTypes) {
        Set<MimeType> set = EnumSet.noneOf(MimeType.class);
        set.addAll(Arrays.asList(mimeTypes));
        config.setFilterMimeTypes(set);
        return this;
    }

    /** Offers the camera next to the gallery. */
    public MultiPickerBuilder showCamera(boolean showCamera) {
        config.setShowCamera(showCamera);
        return this;
    }

    public MultiPickerBuilder setVideoSinglePick(boolean videoSinglePick) {
        config.setVideoSinglePick(videoSinglePick);
        return this;
    }

    /** Videos longer than this (milliseconds) are left out of the result. */
    public MultiPickerBuilder setMaxVideoDuration(long duration) {
        config.setMaxVideoDuration(duration);
        return this;
    }

    /** Items picked before; they stay at the front of the result and count toward the maximum. */
    public MultiPickerBuilder setLastImageList(ArrayList<ImageItem> imageList) {
        lastList = imageList == null ? new ArrayList<ImageItem>() : new ArrayList<>(imageList);
        return this;
    }

    // The options below shape the library's own grid screen, which the system picker replaces here.

    public MultiPickerBuilder setColumnCount(int columnCount) {
        return this;
    }

    public MultiPickerBuilder setOriginal(boolean original) {
        return this;
    }

    public MultiPickerBuilder setPreview(boolean preview) {
        return this;
    }

    public MultiPickerBuilder setPreviewVideo(boolean previewVideo) {
        return this;
    }

    public MultiPickerBuilder cropRectMinMargin(int margin) {
        return this;
    }

    public MultiPickerBuilder cropStyle(int style) {
        return this;
    }

    /** true keeps the cropped file in the app's DCIM folder instead of its cache. */
    public MultiPickerBuilder cropSaveInDCIM(boolean saveInDcim) {
        cropInDcim = saveInDcim;
        return this;
    }

    public MultiPickerBuilder setCropRatio(int x, int y) {
        cropX = x;
        cropY = y;
        return this;
    }

    /** Lets the user pick through the system picker; the listener gets the items as cache files. */
    public void pick(Activity activity, OnImagePickCompleteListener listener) {
        start(activity, false, listener);
    }

    /** Picks one image and centre-crops it to the crop ratio; the listener gets the cropped JPEG. */
    public void crop(Activity activity, OnImagePickCompleteListener listener) {
        // Unlike the library, which opens its own crop screen where the user places the frame,
        // this stub picks one image and crops its centre with no user step; setLastImageList is
        // not used here.
        start(activity, true, listener);
    }

    private void start(Activity activity, boolean crop, OnImagePickCompleteListener listener) {
        if (!(activity instanceof FragmentActivity)) {
            throw new IllegalArgumentException("ImagePicker needs a FragmentActivity, got " + activity);
        }
        PickerFragment.Request request = new PickerFragment.Request();
        request.config = config;
        request.presenter = presenter;
        request.lastList = crop ? new ArrayList<ImageItem>() : lastList;
        request.crop = crop;
        request.cropX = cropX;
        request.cropY = cropY;
        request.cropInDcim = cropInDcim;
        request.listener = listener;
        PickerFragment.start((FragmentActivity) activity, request);
    }
}
