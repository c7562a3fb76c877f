// Stand-in for the MMKV key-value store (com.tencent.mmkv): the real library needs native code that cannot load on this JVM.
// Pure-Java replacement: values are kept in memory per instance id and written, typed, to <filesDir>/mmkv/<id>.properties
// after every change (write to a temp file, then rename). The file is read when the instance is first opened and again after
// clearMemoryCache(). The mode (single/multi process) is recorded only; every instance of one id in this process is shared.
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public class MMKV {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    private static String rootDir;
    private static final Map<String, MMKV> INSTANCES = new HashMap<>();

    /** Sets the root directory to filesDir/mmkv and returns it. */
    public static synchronized String initialize(Context context) {
        File dir = new File(context.getFilesDir(), "mmkv");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalStateException("MMKV: cannot create " + dir);
        }
        rootDir = dir.getAbsolutePath();
        return rootDir;
    }

    public static synchronized MMKV mmkvWithID(String mmapID, int mode) {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        File file = new File(rootDir, mmapID + ".properties");
        MMKV kv = INSTANCES.get(file.getAbsolutePath());
        if (kv == null) {
            kv = new MMKV(file, mode);
            INSTANCES.put(file.getAbsolutePath(), kv);
        }
        return kv;
    }

    private final File file;
    private final int mode;
    private Map<String, Object> values; // null until loaded

    private MMKV(File file, int mode) {
        this.file = file;
        this.mode = mode;
    }

    // ---- writing ----

    public boolean encode(String key, String value) {
        if (value == null) {
            removeValueForKey(key);
            return true;
        }
        return put(key, value);
    }

    public boolean encode(String key, int value) { return put(key, value); }

    public boolean encode(String key, long value) { return put(key, value); }

    public boolean encode(String key, double value) { return put(key, value); }

    public boolean encode(String key, float value) { return put(key, value); }

    public boolean encode(String key, boolean value) { return put(key, value); }

    // ---- reading ----

    public synchronized String decodeString(String key, String defaultValue) {
        Object v = map().get(key);
        return v instanceof String ? (String) v : defaultValue;
    }

    public int decodeInt(String key, int defaultValue) {
        Number n = number(key);
        return n != null ? n.intValue() : defaultValue;
    }

    public long decodeLong(String key, long defaultValue) {
        Number n = number(key);
        return n != null ? n.longValue() : defaultValue;
    }

    public float decodeFloat(String key, float defaultValue) {
        Number n = number(key);
        return n != null ? n.floatValue() : defaultValue;
    }

    public double decodeDouble(String key, double defaultValue) {
        Number n = number(key);
        return n != null ? n.doubleValue() : defaultValue;
    }

    public synchronized boolean decodeBool(String key, boolean defaultValue) {
        Object v = map().get(key);
        return v instanceof Boolean ? (Boolean) v : defaultValue;
    }

    public synchronized boolean contains(String key) {
        return map().containsKey(key);
    }

    /** A copy of every stored key with its typed value. */
    public synchronized Map<String, Object> getAll() {
        // The MMKV library throws UnsupportedOperationException from getAll(). This stub instead
        // returns a copy that holds each value with its stored type.
        return new HashMap<>(map());
    }

    // ---- removing ----

    public synchronized void removeValueForKey(String key) {
        if (map().remove(key) != null) {
            save();
        }
    }

    public synchronized void removeValuesForKeys(String[] keys) {
        boolean changed = false;
        for (String key : keys) {
            changed |= map().remove(key) != null;
        }
        if (changed) {
            save();
        }
    }

    /** Drops the in-memory copy; the next access reads the file again. Stored values stay. */
    public synchronized void clearMemoryCache() {
        values = null;
    }

    // ---- internals ----

    private synchronized Number number(String key) {
        Object v = map().get(key);
        return v instanceof Number ? (Number) v : null;
    }

    private synchronized boolean put(String key, Object value) {
        map().put(key, value);
        return save();
    }

    private Map<String, Object> map() {
        if (values == null) {
            values = load();
        }
        return values;
    }

    private Map<String, Object> load() {
        Map<String, Object> result = new LinkedHashMap<>();
        if (!file.isFile()) {
            return result;
        }
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            props.load(in);
        } catch (IOException e) {
            return result;
        }
        for (String key : props.stringPropertyNames()) {
            String raw = props.getProperty(key);
            if (raw.length() < 2 || raw.charAt(1) != ':') {
                continue;
            }
            String s = raw.substring(2);
            try {
                switch (raw.charAt(0)) {
                    case 'S': result.put(key, s); break;
                    case 'I': result.put(key, Integer.valueOf(s)); break;
                    case 'L': result.put(key, Long.valueOf(s)); break;
                    case 'D': result.put(key, Double.valueOf(s)); break;
                    case 'F': result.put(key, Float.valueOf(s)); break;
                    case 'B': result.put(key, Boolean.valueOf(s)); break;
                    default: break;
                }
            } catch (NumberFormatException ignored) {
                // a damaged entry is skipped
            }
        }
        return result;
    }

    private boolean save() {
        Properties props = new Properties();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            props.setProperty(e.getKey(), typeChar(e.getValue()) + ":" + e.getValue());
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        File tmp = new File(file.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            props.store(out, "MMKV stand-in, mode " + mode);
        } catch (IOException e) {
            return false;
        }
        return tmp.renameTo(file) || (file.delete() && tmp.renameTo(file));
    }

    private static char typeChar(Object v) {
        if (v instanceof Integer) return 'I';
        if (v instanceof Long) return 'L';
        if (v instanceof Double) return 'D';
        if (v instanceof Float) return 'F';
        if (v instanceof Boolean) return 'B';
        return 'S';
    }
}
