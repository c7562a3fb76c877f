// Stand-in for Luban (top.zibin.luban.Luban): synchronous image compression — each image is decoded
// with inSampleSize and scaled so its longer side is at most 1280 px, rotated upright from EXIF, and
// re-encoded as JPEG quality 80 into the context's cache dir. Files under 100 KB, GIFs and files
// that are not decodable images are returned unchanged.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {
    private static final int MAX_SIDE = 1280;
    /**
     * Luban encodes at quality 60; this stub uses 80, so its output files come out larger.
     */
    private static final int IGNORE_KB = 100;
    private static final int QUALITY = 80;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final List<String> paths = new ArrayList<>();

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(String path) {
            paths.add(path);
            return this;
        }

        public Builder load(List<String> list) {
            paths.addAll(list);
            return this;
        }

        /** Compresses every loaded path, in order, and returns the resulting files. */
        public List<File> get() throws IOException {
            List<File> out = new ArrayList<>();
            for (String path : paths) out.add(compress(new File(path)));
            return out;
        }

        private File compress(File source) throws IOException {
            if (!source.isFile()) throw new IOException("no such file: " + source);
            if (source.length() <= IGNORE_KB * 1024L) return source;
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(source.getAbsolutePath(), o);
            if (o.outWidth <= 0 || o.outHeight <= 0 || "image/gif".equals(o.outMimeType)) return source;
            // the largest power-of-two sample that keeps the longer side at or above MAX_SIDE,
            // then an exact scale down to MAX_SIDE
            int sample = 1;
            while (Math.max(o.outWidth, o.outHeight) / (sample * 2) >= MAX_SIDE) sample *= 2;
            o = new BitmapFactory.Options();
            o.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), o);
            if (bitmap == null) return source;
            int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
            // Luban itself picks only an inSampleSize and never scales exactly, so its longer side
            // can stay above 1280 px; this stub always caps it at 1280.
            if (longer > MAX_SIDE) {
                float scale = MAX_SIDE / (float) longer;
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            }
            int degrees = rotation(source.getAbsolutePath());
            if (degrees != 0) {
                Matrix m = new Matrix();
                m.postRotate(degrees);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            }
            File dir = new File(context.getCacheDir(), "luban_disk_cache");
            if (!dir.isDirectory() && !dir.mkdirs()) dir = context.getCacheDir();
            File target = new File(dir, System.currentTimeMillis() + "_" + System.nanoTime() % 100000 + ".jpg");
            OutputStream os = new FileOutputStream(target);
            try {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os)) throw new IOException("encode failed");
            } finally {
                os.close();
                bitmap.recycle();
            }
            return target;
        }

        private static int rotation(String path) {
            try {
                int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                return o == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                        : o == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                        : o == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            } catch (IOException | RuntimeException e) {
                return 0;
            }
        }
    }
}
