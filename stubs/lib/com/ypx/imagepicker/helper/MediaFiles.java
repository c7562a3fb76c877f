// Stand-in for ypx ImagePicker (helper, not a public class of the library): copies picked content Uris
// into the app's cache so the app gets real file paths, reads their size / duration, and centre-crops.
package com.ypx.imagepicker.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.ypx.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class MediaFiles {
    private MediaFiles() {
    }

    /** The Uri's mime type from its provider, else guessed from its file extension (may be null). */
    public static String typeOf(Context context, Uri uri) {
        try {
            String type = context.getContentResolver().getType(uri);
            if (type != null) return type;
        } catch (RuntimeException e) {
            // a provider that cannot tell: fall back to the extension
        }
        String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        return ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
    }

    static File dir(Context context, boolean inDcim) {
        File base = inDcim ? context.getExternalFilesDir(Environment.DIRECTORY_DCIM) : null;
        File dir = new File(base != null ? base : context.getCacheDir(), "imagepicker");
        if (!dir.isDirectory() && !dir.mkdirs()) dir = context.getCacheDir();
        return dir;
    }

    private static File newFile(Context context, String prefix, String ext, boolean inDcim) {
        return new File(dir(context, inDcim), prefix + "_" + System.nanoTime() + "." + ext);
    }

    /** Copies the Uri's bytes into a new file in the cache directory. */
    public static File copy(Context context, Uri uri, String mime) throws IOException {
        String ext = mime == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
        File out = newFile(context, "pick", ext == null ? "tmp" : ext, false);
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) throw new IOException("cannot open " + uri);
        try {
            OutputStream os = new FileOutputStream(out);
            try {
                byte[] buf = new byte[16 * 1024];
                int n;
                while ((n = in.read(buf)) > 0) os.write(buf, 0, n);
            } finally {
                os.close();
            }
        } finally {
            in.close();
        }
        return out;
    }

    /** Saves a bitmap (e.g. a camera thumbnail) as a JPEG file in the cache directory. */
    public static File saveJpeg(Context context, Bitmap bitmap, String prefix, boolean inDcim) throws IOException {
        File out = newFile(context, prefix, "jpg", inDcim);
        OutputStream os = new FileOutputStream(out);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os)) throw new IOException("encode failed");
        } finally {
            os.close();
        }
        return out;
    }

    /** Builds the item for a file: pixel size for images (EXIF rotation applied), size and length for videos. */
    public static ImageItem describe(File file, String mime) {
        String path = file.getAbsolutePath();
        if (mime != null && mime.startsWith("video")) {
            MediaMetadataRetriever r = new MediaMetadataRetriever();
            try {
                r.setDataSource(path);
                return new ImageItem(path, mime, parse(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)),
                        parse(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)),
                        parse(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
            } catch (RuntimeException e) {
                return new ImageItem(path, mime, 0, 0, 0);
            } finally {
                try {
                    r.release();
                } catch (Exception ignored) {
                }
            }
        }
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        if (mime == null && o.outMimeType != null) mime = o.outMimeType;
        int degrees = rotation(path);
        boolean swap = degrees == 90 || degrees == 270;
        return new ImageItem(path, mime, swap ? o.outHeight : o.outWidth, swap ? o.outWidth : o.outHeight, 0);
    }

    /**
     * Crops the centre of the image to the ratioX:ratioY aspect (the largest such rectangle) and saves
     * it as a JPEG; a ratio of 0 keeps the whole image.
     */
    public static ImageItem cropCenter(Context context, ImageItem item, int ratioX, int ratioY, boolean inDcim)
            throws IOException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(item.getPath(), o);
        if (o.outWidth <= 0 || o.outHeight <= 0) throw new IOException("not an image: " + item.getPath());
        int sample = 1;
        while (Math.max(o.outWidth, o.outHeight) / (sample * 2) >= 2048) sample *= 2;
        o = new BitmapFactory.Options();
        o.inSampleSize = sample;
        Bitmap src = BitmapFactory.decodeFile(item.getPath(), o);
        if (src == null) throw new IOException("cannot decode " + item.getPath());
        int degrees = rotation(item.getPath());
        if (degrees != 0) {
            Matrix m = new Matrix();
            m.postRotate(degrees);
            src = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
        }
        int w = src.getWidth(), h = src.getHeight();
        if (ratioX > 0 && ratioY > 0) {
            if ((long) w * ratioY > (long) h * ratioX) {
                w = Math.max(1, Math.round(h * (float) ratioX / ratioY));
            } else {
                h = Math.max(1, Math.round(w * (float) ratioY / ratioX));
            }
        }
        Bitmap cropped = Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h);
        File out = saveJpeg(context, cropped, "crop", inDcim);
        return new ImageItem(out.getAbsolutePath(), "image/jpeg", w, h, 0);
    }

    static int rotation(String path) {
        try {
            int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            return o == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : o == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : o == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    private static int parse(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
