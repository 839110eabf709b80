/*
 * Stands in for the device's EGL driver behind EGLContext.getEGL(), which has no native code on
 * the JVM: a driver that offers no display config, so every call fails or finds nothing.
 */
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {

    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGL10.class.getClassLoader(),
            new Class<?>[] { EGL10.class }, (proxy, method, args) -> {
                Class<?> type = method.getReturnType();
                // So eglGetError gives 0, which a real driver never returns, since EGL_SUCCESS and
                // every EGL error code are nonzero.
                return type == boolean.class ? Boolean.FALSE : type == int.class ? 0 : null;
            });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
