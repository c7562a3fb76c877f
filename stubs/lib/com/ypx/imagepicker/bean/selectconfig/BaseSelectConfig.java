// Stand-in for ypx ImagePicker (com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig): the options of
// one pick (how many, which media types, single / multi mode) as read by the picker and by item views.
package com.ypx.imagepicker.bean.selectconfig;

import com.ypx.imagepicker.bean.MimeType;

import java.util.EnumSet;
import java.util.Set;

public class BaseSelectConfig {
    /** Select modes: 0 picks one item and completes at once, 1 picks several. */
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    private int maxCount = 9;
    private int selectMode = MODE_MULTI;
    private Set<MimeType> mimeTypes = MimeType.ofImage();
    private Set<MimeType> filterMimeTypes = EnumSet.noneOf(MimeType.class);
    private boolean showCamera;
    private boolean videoSinglePick;
    private long maxVideoDuration = Long.MAX_VALUE;

    public int getMaxCount() {
        return selectMode == MODE_SINGLE ? 1 : maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    public boolean isSinglePickAutoComplete() {
        return selectMode == MODE_SINGLE;
    }

    public boolean isVideoSinglePickAndAutoComplete() {
        return videoSinglePick;
    }

    public void setVideoSinglePick(boolean videoSinglePick) {
        this.videoSinglePick = videoSinglePick;
    }

    public boolean isOnlyShowVideo() {
        return !mimeTypes.isEmpty() && MimeType.ofVideo().containsAll(mimeTypes);
    }

    public boolean isOnlyShowImage() {
        return !mimeTypes.isEmpty() && MimeType.ofImage().containsAll(mimeTypes);
    }

    public Set<MimeType> getMimeTypes() {
        return mimeTypes;
    }

    public void setMimeTypes(Set<MimeType> mimeTypes) {
        this.mimeTypes = mimeTypes == null || mimeTypes.isEmpty() ? MimeType.ofImage() : EnumSet.copyOf(mimeTypes);
    }

    public Set<MimeType> getFilterMimeTypes() {
        return filterMimeTypes;
    }

    public void setFilterMimeTypes(Set<MimeType> filterMimeTypes) {
        this.filterMimeTypes = filterMimeTypes == null || filterMimeTypes.isEmpty()
                ? EnumSet.noneOf(MimeType.class) : EnumSet.copyOf(filterMimeTypes);
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public long getMaxVideoDuration() {
        return maxVideoDuration;
    }

    public void setMaxVideoDuration(long maxVideoDuration) {
        this.maxVideoDuration = maxVideoDuration;
    }
}
