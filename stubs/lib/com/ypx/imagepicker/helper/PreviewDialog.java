// Stand-in for ypx ImagePicker (helper, not a public class of the library): the full-screen preview
// opened by ImagePicker.preview — a large image on top, the images in the presenter's item views below
// (tap one to show it, tap its check box to keep / drop it); closing returns the images still checked.
package com.ypx.imagepicker.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;
import com.ypx.imagepicker.presenter.IPickerPresenter;
import com.ypx.imagepicker.views.base.PickerItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's swipeable preview page, this stub shows the preview as a plain full-screen
 * Dialog: one large image above a strip of the presenter's item views.
 */
public final class PreviewDialog {
    private PreviewDialog() {
    }

    public static Dialog show(Activity activity, final IPickerPresenter presenter, List<ImageItem> images,
                              int position, final OnImagePickCompleteListener listener) {
        final List<ImageItem> items = new ArrayList<>(images);
        final boolean[] checked = new boolean[items.size()];
        java.util.Arrays.fill(checked, true);
        final BaseSelectConfig config = new BaseSelectConfig();
        config.setMaxCount(Math.max(1, items.size()));
        final float dp = activity.getResources().getDisplayMetrics().density;

        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);

        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding((int) (16 * dp), 0, (int) (16 * dp), 0);
        final TextView title = new TextView(activity);
        title.setTextColor(Color.WHITE);
        title.setTextSize(16);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView done = new TextView(activity);
        done.setText("完成");
        done.setTextColor(Color.WHITE);
        done.setTextSize(16);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        bar.addView(done);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * dp)));

        final ImageView large = new ImageView(activity);
        large.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(large, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        HorizontalScrollView strip = new HorizontalScrollView(activity);
        final LinearLayout cells = new LinearLayout(activity);
        cells.setPadding((int) (4 * dp), (int) (8 * dp), (int) (4 * dp), (int) (8 * dp));
        strip.addView(cells);
        root.addView(strip, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final PickerItemView[] views = new PickerItemView[items.size()];
        final Runnable refresh = new Runnable() {
            @Override
            public void run() {
                int index = 0;
                for (int i = 0; i < views.length; i++) {
                    views[i].enableItem(items.get(i), checked[i], checked[i] ? index++ : -1);
                }
            }
        };
        final int[] current = {0};
        final Runnable showCurrent = new Runnable() {
            @Override
            public void run() {
                if (items.isEmpty()) return;
                title.setText((current[0] + 1) + "/" + items.size());
                presenter.displayImage(large, items.get(current[0]), 0, false);
            }
        };
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            PickerItemView view = presenter.getItemView(activity);
            views[i] = view;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (72 * dp), (int) (72 * dp));
            lp.setMargins((int) (4 * dp), 0, (int) (4 * dp), 0);
            cells.addView(view, lp);
            view.initItem(items.get(i), presenter, config);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    current[0] = index;
                    showCurrent.run();
                }
            });
            View box = view.getCheckBoxView();
            if (box != null) {
                box.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checked[index] = !checked[index];
                        refresh.run();
                    }
                });
            }
        }
        refresh.run();
        current[0] = Math.max(0, Math.min(position, items.size() - 1));
        showCurrent.run();

        dialog.setContentView(root);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                ArrayList<ImageItem> result = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {
                    if (checked[i]) result.add(items.get(i));
                }
                if (listener != null) listener.onImagePickComplete(result);
            }
        });
        dialog.show();
        return dialog;
    }
}
