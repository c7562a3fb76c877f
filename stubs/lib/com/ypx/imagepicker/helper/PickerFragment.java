// Stand-in for ypx ImagePicker (helper, not a public class of the library): a headless androidx Fragment
// that opens the system picker (ACTION_GET_CONTENT, optionally with the camera in a chooser), copies the
// returned content into the app's cache, applies the pick's limits / filters / crop and calls the listener.
package com.ypx.imagepicker.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;
import com.ypx.imagepicker.presenter.IPickerPresenter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Unlike the ypx ImagePicker library, which shows its own in-app media grid and an interactive
 * crop screen, this stub hands picking to the system content picker (ACTION_GET_CONTENT, with a
 * camera chooser when enabled). When cropping, it keeps the largest centred rectangle of the
 * requested ratio with no user adjustment.
 */
public class PickerFragment extends Fragment {
    private static final String TAG = "com.ypx.imagepicker.PickerFragment";
    private static final int REQUEST_PICK = 0x2a51;

    /** What one pick() / crop() call asked for. */
    public static class Request {
        public BaseSelectConfig config;
        public IPickerPresenter presenter;
        public ArrayList<ImageItem> lastList = new ArrayList<>();
        public boolean crop;
        public int cropX;
        public int cropY;
        public boolean cropInDcim;
        public OnImagePickCompleteListener listener;
    }

    private Request request;
    private boolean launched;

    public static void start(FragmentActivity activity, Request request) {
        PickerFragment fragment = new PickerFragment();
        fragment.request = request;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        if (request == null) { // recreated by the system without its request: nothing to deliver to
            finish();
            return;
        }
        if (!launched) {
            launched = true;
            launch();
        }
    }

    private int remaining() {
        return request.crop ? 1 : request.config.getMaxCount() - request.lastList.size();
    }

    private void launch() {
        BaseSelectConfig config = request.config;
        if (remaining() <= 0) {
            tip("最多只能选择" + config.getMaxCount() + "个文件");
            finish();
            return;
        }
        Set<MimeType> allowed = allowedTypes();
        String[] names = new String[allowed.size()];
        int i = 0;
        for (MimeType t : allowed) names[i++] = t.getMimeTypeName();
        Intent get = new Intent(Intent.ACTION_GET_CONTENT);
        get.addCategory(Intent.CATEGORY_OPENABLE);
        get.setType(config.isOnlyShowImage() ? "image/*" : config.isOnlyShowVideo() ? "video/*" : "*/*");
        get.putExtra(Intent.EXTRA_MIME_TYPES, names);
        if (remaining() > 1) get.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        Intent intent = get;
        if (config.isShowCamera()) {
            Intent camera = new Intent(config.isOnlyShowVideo() ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
            intent = Intent.createChooser(get, null);
            intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        }
        try {
            startActivityForResult(intent, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            tip("没有可用的相册应用");
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) return;
        if (resultCode != Activity.RESULT_OK || data == null || request == null) {
            finish();
            return;
        }
        final List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        final Bitmap photo = uris.isEmpty() ? (Bitmap) data.getParcelableExtra("data") : null;
        final Context context = requireContext().getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final StringBuilder message = new StringBuilder();
                ArrayList<ImageItem> imported;
                try {
                    imported = importAll(context, uris, photo, message);
                } catch (RuntimeException e) {
                    imported = new ArrayList<>();
                    message.append("读取文件失败");
                }
                final ArrayList<ImageItem> items = imported;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(items, message.toString());
                    }
                });
            }
        }, "imagepicker-import").start();
    }

    /** Runs off the main thread: filters, copies, describes and (for crop) crops the picked media. */
    private ArrayList<ImageItem> importAll(Context context, List<Uri> uris, Bitmap photo, StringBuilder message) {
        ArrayList<ImageItem> items = new ArrayList<>();
        boolean over = false, wrongType = false, tooLong = false, failed = false;
        try {
            if (photo != null) {
                File file = MediaFiles.saveJpeg(context, photo, "camera", false);
                items.add(MediaFiles.describe(file, "image/jpeg"));
            }
        } catch (IOException e) {
            failed = true;
        }
        for (Uri uri : uris) {
            if (items.size() >= remaining()) {
                over = true;
                break;
            }
            String mime = MediaFiles.typeOf(context, uri);
            if (!accepts(mime)) {
                wrongType = true;
                continue;
            }
            try {
                File file = MediaFiles.copy(context, uri, mime);
                ImageItem item = MediaFiles.describe(file, mime);
                if (item.isVideo() && item.getDuration() > request.config.getMaxVideoDuration()) {
                    tooLong = true;
                    file.delete();
                    continue;
                }
                items.add(item);
            } catch (IOException | RuntimeException e) {
                failed = true;
            }
        }
        if (request.crop && !items.isEmpty()) {
            try {
                items.set(0, MediaFiles.cropCenter(context, items.get(0), request.cropX, request.cropY, request.cropInDcim));
            } catch (IOException | RuntimeException e) {
                items.clear();
                failed = true;
            }
        }
        if (over) message.append("最多只能选择").append(request.config.getMaxCount()).append("个文件 ");
        if (wrongType) message.append("已过滤不支持的文件类型 ");
        if (tooLong) message.append("视频时长超过限制 ");
        if (failed) message.append("读取文件失败");
        return items;
    }

    private void deliver(ArrayList<ImageItem> items, String message) {
        if (!message.trim().isEmpty()) tip(message.trim());
        if (!items.isEmpty()) {
            ArrayList<ImageItem> result = new ArrayList<>(request.lastList);
            result.addAll(items);
            request.listener.onImagePickComplete(result);
        }
        finish();
    }

    private Set<MimeType> allowedTypes() {
        Set<MimeType> allowed = EnumSet.noneOf(MimeType.class);
        allowed.addAll(request.config.getMimeTypes());
        allowed.removeAll(request.config.getFilterMimeTypes());
        return allowed;
    }

    private boolean accepts(String mime) {
        if (mime == null) return false;
        for (MimeType t : request.config.getFilterMimeTypes()) {
            if (t.getMimeTypeName().equalsIgnoreCase(mime)) return false;
        }
        Set<MimeType> allowed = allowedTypes();
        for (MimeType t : allowed) {
            if (t.getMimeTypeName().equalsIgnoreCase(mime)) return true;
        }
        // a type the enum does not list (e.g. image/heic) is accepted when its family is asked for
        String family = mime.substring(0, Math.max(0, mime.indexOf('/')));
        for (MimeType t : allowed) {
            if (t.getMimeTypeName().startsWith(family + "/")) return true;
        }
        return false;
    }

    private void tip(String msg) {
        Context context = getActivity() != null ? getActivity() : getContext();
        if (context != null && request != null && request.presenter != null) request.presenter.tip(context, msg);
    }

    private void finish() {
        if (isAdded() && !isRemoving()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
