/*
 * Writes to Logcat, prefixing each message with the class, method and line read from the current
 * thread's stack. The fixed tag applies unless a caller passes its own tag. secLog picks its level
 * from the sec-log flag. printStackTrace writes a throwable's frames between two separator lines.
 */
package com.sytaza.platform.log

import android.util.Log
import androidx.annotation.Keep
import com.sytaza.platform.di.PlatformComponentHolder

@Keep
object AppLog {
    private const val TAG = "CCApp"

    /**
     * Evaluated once, on the first secLog call. If the holder is not initialized then, false is
     * cached for the rest of the process even after a later init.
     */
    private val isEnableDebugMode: Boolean by lazy {
        PlatformComponentHolder.safeGet()?.isEnableSecLog() ?: false
    }

    private fun getCodeLocation(): String {
        // Each public logger calls this method directly, so the call depth, and therefore the
        // frame at index 4, is the same for all of them. The three reads use the same index.
        val className = Thread.currentThread().stackTrace[4].className
        // Drops everything up to the first dot, e.g. com.sytaza.Foo becomes sytaza.Foo.
        val classNameVisible = className.substring(className.indexOf(".") + 1)
        val methodName = Thread.currentThread().stackTrace[4].methodName
        val lineNumber = Thread.currentThread().stackTrace[4].lineNumber
        return "$classNameVisible.$methodName():$lineNumber: "
    }

    fun v(msg: String) {
        Log.v(TAG, getCodeLocation() + msg)
    }

    fun e(msg: String) {
        Log.e(TAG, getCodeLocation() + msg)
    }

    fun i(msg: String) {
        Log.i(TAG, getCodeLocation() + msg)
    }

    fun d(msg: String) {
        Log.d(TAG, getCodeLocation() + msg)
    }

    fun d(tag: String, msg: String) {
        Log.d(tag, getCodeLocation() + msg)
    }

    fun w(msg: String) {
        Log.w(TAG, getCodeLocation() + msg)
    }

    fun secLog(customTag: String, msg: String) {
        // With the flag on, messages go out at info level. Otherwise they drop to debug.
        if (isEnableDebugMode) {
            Log.i(customTag, getCodeLocation() + msg)
        } else {
            Log.d(customTag, getCodeLocation() + msg)
        }
    }

    fun secLog(msg: String) {
        if (isEnableDebugMode) {
            Log.i(TAG, getCodeLocation() + msg)
        } else {
            Log.d(TAG, getCodeLocation() + msg)
        }
    }

    fun printStackTrace(t: Throwable) {
        // Writes only the frames of t itself, not its message or its cause. Frames are logged at
        // debug level between the error-level separators.
        Log.e(TAG,
            "**************************************************************************************************************************************************************************************")
        for (element in t.stackTrace) {
            Log.d(TAG, element.toString())
        }
        Log.e(TAG,
            "**************************************************************************************************************************************************************************************")
    }
}
