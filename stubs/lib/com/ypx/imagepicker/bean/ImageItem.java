// Stand-in for ypx ImagePicker (com.ypx.imagepicker.bean.ImageItem): one picked image or video,
// held as a real file path in the app's cache with its mime type, pixel size and (for videos) duration.
package com.ypx.imagepicker.bean;

import java.io.Serializable;
import java.util.Locale;

public class ImageItem implements Serializable {
    private final String path;
    private final String mimeType;
    private final int width;
    private final int height;
    private final long duration;

    public ImageItem(String path, String mimeType, int width, int height, long duration) {
        this.path = path;
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Video length in milliseconds (0 for images). */
    public long getDuration() {
        return duration;
    }

    public boolean isVideo() {
        return mimeType != null && mimeType.startsWith("video");
    }

    public boolean isGif() {
        return MimeType.GIF.getMimeTypeName().equals(mimeType);
    }

    /** Video length as m:ss (or h:mm:ss), e.g. 95000 ms gives "1:35". */
    public String getDurationFormat() {
        long seconds = duration / 1000;
        long h = seconds / 3600, m = (seconds % 3600) / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%d:%02d", m, s);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageItem && path != null && path.equals(((ImageItem) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
