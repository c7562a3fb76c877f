// Stand-in for ImagePreview (cc.shinichi.library): the shared builder of a full-screen image preview.
// Every setter returns the builder; start() opens the preview (see PreviewDialog) for the list of
// image URLs/paths at the given index, with the options set so far.
package cc.shinichi.library;

import android.content.Context;

import cc.shinichi.library.view.listener.OnOriginProgressListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImagePreview {

    /** How images are loaded; the preview always loads the given URL itself. */
    public enum LoadStrategy {
        Default
    }

    private static final ImagePreview INSTANCE = new ImagePreview();

    Context context;
    List<String> images = new ArrayList<>();
    int index;
    LoadStrategy loadStrategy = LoadStrategy.Default;
    String folderName = "ImagePreview";
    int zoomTransitionDuration = 200;
    boolean showErrorToast;
    boolean enableClickClose = true;
    boolean enableDragClose;
    boolean enableUpDragClose;
    boolean showCloseButton;
    boolean showDownButton = true;
    int downIconResId;
    boolean showIndicator = true;
    int errorPlaceHolder;
    int progressLayoutId = -1;
    OnOriginProgressListener progressListener;

    private ImagePreview() {
    }

    public static ImagePreview getInstance() {
        return INSTANCE;
    }

    public ImagePreview setContext(Context context) {
        this.context = context;
        return this;
    }

    public ImagePreview setIndex(int index) {
        this.index = index;
        return this;
    }

    public ImagePreview setImageList(List<String> images) {
        this.images = images == null ? new ArrayList<String>() : new ArrayList<>(images);
        return this;
    }

    /** A single image; starts at it. */
    public ImagePreview setImage(String image) {
        this.images = new ArrayList<>(Collections.singletonList(image));
        this.index = 0;
        return this;
    }

    public ImagePreview setLoadStrategy(LoadStrategy loadStrategy) {
        this.loadStrategy = loadStrategy;
        return this;
    }

    /** Folder (under the app's external files dir) the download button saves into. */
    public ImagePreview setFolderName(String folderName) {
        this.folderName = folderName;
        return this;
    }

    /** Duration of the double-tap zoom, in ms. */
    public ImagePreview setZoomTransitionDuration(int zoomTransitionDuration) {
        this.zoomTransitionDuration = zoomTransitionDuration;
        return this;
    }

    public ImagePreview setShowErrorToast(boolean showErrorToast) {
        this.showErrorToast = showErrorToast;
        return this;
    }

    /** Whether a tap on the image closes the preview. */
    public ImagePreview setEnableClickClose(boolean enableClickClose) {
        this.enableClickClose = enableClickClose;
        return this;
    }

    /** Whether flinging the image down closes the preview. */
    public ImagePreview setEnableDragClose(boolean enableDragClose) {
        this.enableDragClose = enableDragClose;
        return this;
    }

    /** Whether flinging the image up closes the preview. */
    public ImagePreview setEnableUpDragClose(boolean enableUpDragClose) {
        this.enableUpDragClose = enableUpDragClose;
        return this;
    }

    public ImagePreview setShowCloseButton(boolean showCloseButton) {
        this.showCloseButton = showCloseButton;
        return this;
    }

    public ImagePreview setShowDownButton(boolean showDownButton) {
        this.showDownButton = showDownButton;
        return this;
    }

    public ImagePreview setDownIconResId(int downIconResId) {
        this.downIconResId = downIconResId;
        return this;
    }

    /** Whether "n/total" is shown (for more than one image). */
    public ImagePreview setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
        return this;
    }

    public ImagePreview setErrorPlaceHolder(int errorPlaceHolder) {
        this.errorPlaceHolder = errorPlaceHolder;
        return this;
    }

    /** Layout shown over each image while it loads; the listener gets its progress. */
    public ImagePreview setProgressLayoutId(int progressLayoutId, OnOriginProgressListener listener) {
        this.progressLayoutId = progressLayoutId;
        this.progressListener = listener;
        return this;
    }

    public void start() {
        if (context == null) throw new IllegalArgumentException("You must call 'setContext(Context)' first!");
        if (images == null || images.isEmpty()) {
            throw new IllegalArgumentException("Do you forget to call 'setImageList(List<String>)' or 'setImage(String)'?");
        }
        int start = Math.max(0, Math.min(index, images.size() - 1));
        new PreviewDialog(context, new ArrayList<>(images), start, this).show();
        context = null;
    }
}
