// Stand-in for the Fragmentation library (me.yokeyword.fragmentation): global settings installed once
// from Application.onCreate through Fragmentation.builder()...install().
package me.yokeyword.fragmentation;

import me.yokeyword.fragmentation.helper.ExceptionHandler;

public class Fragmentation {
    /** Stack view mode: no debug stack view. */
    public static final int NONE = 0;

    private static volatile Fragmentation sInstance;

    private final boolean debug;
    private final int stackViewMode; // kept for parity; the stand-in draws no stack view
    private final ExceptionHandler handler;

    private Fragmentation(FragmentationBuilder b) {
        debug = b.debug;
        stackViewMode = b.stackViewMode;
        handler = b.handler;
    }

    public static FragmentationBuilder builder() {
        return new FragmentationBuilder();
    }

    public static Fragmentation getDefault() {
        if (sInstance == null) {
            synchronized (Fragmentation.class) {
                if (sInstance == null) sInstance = new Fragmentation(new FragmentationBuilder());
            }
        }
        return sInstance;
    }

    /** Hands e to the installed handler; without one it is rethrown in debug mode and dropped otherwise. */
    static void report(RuntimeException e) {
        ExceptionHandler h = getDefault().handler;
        if (h != null) {
            h.onException(e);
        } else if (getDefault().debug) {
            throw e;
        }
    }

    public static class FragmentationBuilder {
        boolean debug;
        int stackViewMode = NONE;
        ExceptionHandler handler;

        public FragmentationBuilder stackViewMode(int mode) {
            stackViewMode = mode;
            return this;
        }

        public FragmentationBuilder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public FragmentationBuilder handleException(ExceptionHandler handler) {
            this.handler = handler;
            return this;
        }

        public Fragmentation install() {
            synchronized (Fragmentation.class) {
                sInstance = new Fragmentation(this);
                return sInstance;
            }
        }
    }
}
