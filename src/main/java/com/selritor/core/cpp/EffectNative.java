/*
 * Gives Java code static entry points into a native library that works on Android Bitmap objects.
 * The static block loads the library once, when the class is initialized. Each public method
 * passes its bitmaps to a private native method of matching name and returns that method's int
 * result. If loading fails, the initializer only prints the error, so the class still loads. Each
 * native call then throws UnsatisfiedLinkError, which its wrapper catches, prints and turns into
 * -1. A -1 result can therefore mean the native code could not be reached, as well as any -1 the
 * native side returns itself.
 */
package com.selritor.core.cpp;

import android.graphics.Bitmap;

public class EffectNative {

    /**
     * The library name.
     */
    private static final String libraryName = EffectNative.class.getSimpleName();
    private static final String logTag = EffectNative.class.getSimpleName();

    static {
        try {
            // System.loadLibrary maps the simple class name to a platform file, on Android lib
            // plus the name plus .so, so renaming this class changes which library is looked up.
            System.loadLibrary(libraryName);
        } catch (UnsatisfiedLinkError e) {
            // Catching the error here keeps class initialization from failing. Without it, a
            // missing library would make the first use of the class throw, rather than letting the
            // wrappers return -1.
            e.printStackTrace();
        }
    }

    /**
     * Checks if the native library is ready.
     *
     * @return the native result, or -1 if the native library is unavailable.
     */
    public static int isReady() {
        // The -1 stays only when the native call cannot be linked; otherwise the native value is
        // returned unchanged.
        int isReady = -1;
        try {
            isReady = nIsReady();
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        return isReady;
    }

    /**
     * The bitmap is handed over without a copy on the Java side, so any change the native code
     * makes shows up in the caller's object.
     */
    public static int filterGrayscale(Bitmap bitmap) {
        // Every wrapper follows this pattern: start at -1 and overwrite it only when the native
        // call returns normally.
        int result = -1;
        try {
            result = nFilterGrayscale(bitmap);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Bitmaps are handed to the native side in the order given: the bitmap first, then the layer.
     */
    public static int applyVcEfx1(Bitmap bitmap, Bitmap layer) {
        int result = -1;
        try {
            result = nVcEfx_1(bitmap, layer);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Single-bitmap wrappers like this one differ only in which native method they call.
     */
    public static int applyVcEfx3(Bitmap bitmap) {
        int result = -1;
        try {
            result = nVcEfx_3(bitmap);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int applyVcEfx6(Bitmap bitmap) {
        int result = -1;
        try {
            result = nVcEfx_6(bitmap);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int applyVcEfx8(Bitmap bitmap) {
        int result = -1;
        try {
            result = nVcEfx_8(bitmap);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int applyVcEfx10(Bitmap bitmap) {
        int result = -1;
        try {
            result = nVcEfx_10(bitmap);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Two-bitmap wrappers pass bitmap and layer in the same order as their parameters, so swapping
     * the arguments at a call site swaps them on the native side too.
     */
    public static int applyVcEfx11(Bitmap bitmap, Bitmap layer) {
        int result = -1;
        try {
            result = nVcEfx_11(bitmap, layer);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int applyVcEfx13(Bitmap bitmap, Bitmap layer) {
        int result = -1;
        try {
            result = nVcEfx_13(bitmap, layer);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int applyVcEfx14(Bitmap bitmap, Bitmap layer) {
        int result = -1;
        try {
            result = nVcEfx_14(bitmap, layer);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int applyVcEfx16(Bitmap bitmap, Bitmap layer) {
        int result = -1;
        try {
            result = nVcEfx_16(bitmap, layer);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int applyVcEfx17(Bitmap bitmap, Bitmap layer) {
        int result = -1;
        try {
            result = nVcEfx_17(bitmap, layer);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The three bitmaps are passed to the native side in the order bitmap, first, second.
     */
    public static int applyVcEfx19(Bitmap bitmap, Bitmap first, Bitmap second) {
        int result = -1;
        try {
            result = nVcEfx_19(bitmap, first, second);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int applyVcEfx20(Bitmap bitmap, Bitmap layer) {
        int result = -1;
        try {
            result = nVcEfx_20(bitmap, layer);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Works like the numbered single-bitmap wrappers, just with a letter-named native counterpart.
     */
    public static int applyVcEfxNl(Bitmap bitmap) {
        int result = -1;
        try {
            result = nVcEfx_NL(bitmap);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int applyVcEfxDe(Bitmap bitmap) {
        int result = -1;
        try {
            result = nVcEfx_DE(bitmap);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Two-bitmap wrapper, with the same argument order rule as applyVcEfx11.
     */
    public static int applyVcEfxMm(Bitmap bitmap, Bitmap layer) {
        int result = -1;
        try {
            result = nVcEfx_MM(bitmap, layer);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int applyVcEfxOp(Bitmap bitmap) {
        int result = -1;
        try {
            result = nVcEfx_OP(bitmap);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int applyVcEfxGd(Bitmap bitmap) {
        int result = -1;
        try {
            result = nVcEfx_GD(bitmap);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int applyVcEfxPs(Bitmap bitmap, Bitmap layer) {
        int result = -1;
        try {
            result = nVcEfx_PS(bitmap, layer);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        return result;
    }
    /*
    Native library methods
     */

    /**
     * Native: Checks if the native library is ready.
     */
    private static native int nIsReady();

    /**
     * These private native declarations are bound by the JVM to functions in the loaded library by
     * class, name and signature. Renaming one, moving the class or changing its parameters needs a
     * matching change on the native side, or the call fails with UnsatisfiedLinkError and its
     * wrapper returns -1.
     */
    private static native int nFilterGrayscale(Bitmap bitmap);

    private static native int nVcEfx_1(Bitmap bitmap, Bitmap layer);

    private static native int nVcEfx_3(Bitmap bitmap);

    private static native int nVcEfx_6(Bitmap bitmap);

    private static native int nVcEfx_8(Bitmap bitmap);

    private static native int nVcEfx_10(Bitmap bitmap);

    private static native int nVcEfx_11(Bitmap bitmap, Bitmap layer);

    private static native int nVcEfx_13(Bitmap bitmap, Bitmap layer);

    private static native int nVcEfx_14(Bitmap bitmap, Bitmap layer);

    private static native int nVcEfx_16(Bitmap bitmap, Bitmap layer);

    private static native int nVcEfx_17(Bitmap bitmap, Bitmap layer);

    /**
     * This is the only native method taking three bitmaps, so its parameter order must stay in
     * step with applyVcEfx19.
     */
    private static native int nVcEfx_19(Bitmap bitmap, Bitmap first, Bitmap second);

    private static native int nVcEfx_20(Bitmap bitmap, Bitmap layer);

    private static native int nVcEfx_NL(Bitmap bitmap);

    private static native int nVcEfx_DE(Bitmap bitmap);

    private static native int nVcEfx_MM(Bitmap bitmap, Bitmap layer);

    private static native int nVcEfx_OP(Bitmap bitmap);

    private static native int nVcEfx_GD(Bitmap bitmap);

    /**
     * Binding is resolved on first call, so an unlinked method here shows up as -1 from its
     * wrapper, not at class load.
     */
    private static native int nVcEfx_PS(Bitmap bitmap, Bitmap layer);

}
