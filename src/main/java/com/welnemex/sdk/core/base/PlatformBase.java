package com.welnemex.sdk.core.base;

import com.ixbevia.tools.log.BlackLog;

/**
 * Base of the wrappers around third-party SDKs, whose classes may be missing at run time (they
 * come as plug-ins): isClassRun tells whether every class a call needs can be loaded.
 */
public class PlatformBase {
    private static final String TAG = "PlatformBase";
    private boolean logChecks = true;

    public void init() {
        init(true);
    }

    /**
     * logChecks: whether isClassRun logs each answer (a wrapper that logs its own may turn it
     * off).
     */
    public void init(boolean logChecks) {
        this.logChecks = logChecks;
    }

    /**
     * True when every class loads and initialises; the frame names the asking call in the log.
     */
    public boolean isClassRun(StackTraceElement stackTrace, Class... classes) {
        boolean result = true;
        // Every class is tried even after one fails; an empty list gives true.
        for (Class cls : classes) {
            try {
                // With initialise set to true, a class that loads but fails in its static
                // initialiser also counts as missing. Throwable is caught because these failures
                // are Errors, not Exceptions.
                Class.forName(cls.getName(), true, cls.getClassLoader());
            } catch (Throwable e) {
                result = false;
            }
        }
        if (logChecks) {
            // Names the subclass and the frame's method; a null frame leaves the method blank.
            BlackLog.showLogD(TAG, getClass().getSimpleName() + "." + (stackTrace == null ? "" : stackTrace.getMethodName()) + "() -> isClassRun " + result);
        }
        return result;
    }
}
