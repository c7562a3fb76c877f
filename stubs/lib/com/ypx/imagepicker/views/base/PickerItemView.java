// Stand-in for ypx ImagePicker (com.ypx.imagepicker.views.base.PickerItemView): abstract view for one
// image cell; it inflates getLayoutId(), calls initView, and is driven by the picker through
// initItem / enableItem / disableItem.
package com.ypx.imagepicker.views.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig;
import com.ypx.imagepicker.presenter.IPickerPresenter;

public abstract class PickerItemView extends FrameLayout {

    public PickerItemView(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(getLayoutId(), this, false);
        addView(view);
        initView(view);
    }

    protected abstract int getLayoutId();

    /** Called once from the constructor with the inflated layout. */
    protected abstract void initView(View view);

    /** The cell shown for "take a photo / video" (may be null). */
    public abstract View getCameraView(BaseSelectConfig selectConfig, IPickerPresenter presenter);

    /** The area whose taps toggle the item's selection (may be null). */
    public abstract View getCheckBoxView();

    /** Binds the item's image. */
    public abstract void initItem(ImageItem imageItem, IPickerPresenter presenter, BaseSelectConfig selectConfig);

    /** Shows the item as not selectable; disableCode says why. */
    public abstract void disableItem(ImageItem imageItem, int disableCode);

    /** Shows the item as selectable, checked or not; indexOfSelectedList is -1 when unchecked. */
    public abstract void enableItem(ImageItem imageItem, boolean isChecked, int indexOfSelectedList);
}
