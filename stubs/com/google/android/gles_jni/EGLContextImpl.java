/*
 * Stands in for the device's EGL context handle, whose OpenGL binding has no native code on the
 * JVM: a handle without an OpenGL interface (see javax.microedition.khronos.egl.EGLContext).
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {

    /**
     * The handle is dropped, and getGL returns null where the platform class returns its GLImpl,
     * so callers of getGL get no OpenGL interface.
     */
    public EGLContextImpl(long ctx) {
    }

    @Override
    public GL getGL() {
        return null;
    }
}
