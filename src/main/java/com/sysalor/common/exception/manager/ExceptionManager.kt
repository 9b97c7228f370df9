/*
 * A process-wide singleton that routes crashes from RxJava, from background threads and from the
 * main looper to the current activity, or else ends the process. initCrashHandler must run first,
 * because it installs the handlers and starts the background handler thread. The current activity
 * is held weakly under a lock: setCurrentActivity sets it, and every crash path reads it. clearAny
 * uses the background thread to null or zero an object's fields by reflection.
 */
package com.sysalor.common.exception.manager

import android.app.Activity
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import com.sysalor.common.exception.UncaughtExceptionHandler
import io.reactivex.functions.Consumer
import io.reactivex.plugins.RxJavaPlugins
import java.lang.ref.WeakReference
import java.lang.reflect.Field

class ExceptionManager private constructor() {
    companion object {
        /**
         * Created on first access, and concurrent first reads share one instance.
         */
        val INSTANCE: ExceptionManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ExceptionManager()
        }
    }

    private val lock = Any()
    /**
     * Read and written only under lock. The reference is weak so the activity can be garbage
     * collected, after which get() returns null and the crash paths fall back to exiting.
     */
    private var activityRef: WeakReference<Activity>? = null

    /**
     * Both stay null until initCrashHandler runs, and clearAny does nothing until then.
     */
    private var excThread: HandlerThread? = null
    private var excHandler: Handler? = null

    fun initCrashHandler() {
        //异常处理线程
        excThread = HandlerThread("exc-thread")
        // The thread is started before its looper is read below.
        excThread?.start()
        excThread?.apply {
            excHandler = Handler(this.looper)
        }

        //捕获RxJava异常
        RxJavaPlugins.setErrorHandler(Consumer<Throwable> {
            // Receives RxJava errors that no subscriber could take, on the thread that raised
            // them.
            uncaughtRxException(Thread.currentThread(), it)
        })
        //捕获非ui线程异常
        Thread.setDefaultUncaughtExceptionHandler { t, e ->
            uncaughtException(t, e)
        }
        //捕获ui线程异常
        Handler(Looper.getMainLooper()).post {
            // This runs inside the main looper's dispatch, so this nested Looper.loop takes over.
            // When a message throws, the catch handles it and the while loop resumes dispatching,
            // which keeps the main thread alive.
            while (true) {
                try {
                    Looper.loop()
                } catch (e: Throwable) {
                    if (isChoreographerException(e)) {
                        //Choreographer导致的异常，直接退出app
                        System.exit(0)
                        continue
                    }

                    uncaughtException(Thread.currentThread(), e)
                }
            }
        }
    }

    /**
     * 判断异常，是不是Choreographer导致的异常
     * 如果是那么不用上报，强制退出app
     */
    private fun isChoreographerException(
        t: Throwable?
    ): Boolean {
        if (t == null) return false

        val trace = t.stackTrace
        if (trace != null) {
            // Checks at most the last 20 frames, which are the outermost ones. With 50 frames,
            // indices 49 down to 30 are checked, and index 29 stops the scan.
            var i = trace.size - 1
            while (i >= 0) {
                if (trace.size - i > 20) {
                    break
                }

                val stackTraceElement = trace[i]
                val className = stackTraceElement.className
                val fileName = stackTraceElement.fileName
                val methodName = stackTraceElement.methodName
                if ("android.view.Choreographer" == className &&
                    "Choreographer.java" == fileName &&
                    "doFrame" == methodName
                ) {
                    return true
                }
                i--
            }
        }

        return false
    }

    private fun uncaughtRxException(
        thread: Thread,
        throwable: Throwable
    ) {
        // Finishes the current activity if one is still alive, and otherwise exits the process.
        getCurrentActivity()?.run {
            finish()
        } ?: run {
            System.exit(0)
        }
    }

    private fun uncaughtException(
        thread: Thread,
        throwable: Throwable
    ) {
        val currentActivity = getCurrentActivity()
        // An activity that implements UncaughtExceptionHandler handles the crash itself. If its
        // handler throws, the process exits as well.
        if (currentActivity is UncaughtExceptionHandler) {
            try {
                currentActivity.uncaughtException(
                    thread,
                    throwable
                )
            } catch (e: Throwable) {
                System.exit(0)
            }
        } else {
            //直接退出
            System.exit(0)
        }
    }

    fun setCurrentActivity(activity: Activity) {
        synchronized(lock) {
            activityRef = WeakReference(activity)
        }
    }

    private fun getCurrentActivity(): Activity? {
        synchronized(lock) {
            return activityRef?.get()
        }
    }

    fun clearAny(obj: Any?) {
        obj ?: return
        // Runs on exc-thread, so the caller returns before any field is cleared.
        excHandler?.post {
            try {
                val defaultField = listOf("mFragments",
                                          "mUiThread",
                                          "mLifecycleRegistry",
                                          "mActivityInfo",
                                          "mMainThread",
                                          "mResources",
                                          "mResource",
                                          "mWindow",
                                          "mDefaultFactory",
                                          "mActivityResultRegistry")

                //对象的类
                var temp: Class<*>? = obj.javaClass
                val fList = ArrayList<Field>()
                temp?.let {
                    // fields holds the public fields, including inherited ones, and declaredFields
                    // holds all of this class's own fields. So a field may be listed, and cleared,
                    // twice.
                    fList.addAll(it.fields)
                    fList.addAll(it.declaredFields)
                }
                //父类只清理指定的字段
                temp = temp?.superclass
                val defaultFList = ArrayList<Field>()
                while (temp != null) {
                    fList.addAll(temp.fields)
                    // Superclasses contribute all their public fields, but their other declared
                    // fields only if the name is in defaultField.
                    defaultFList.addAll(temp.declaredFields)
                    temp = temp.superclass
                }
                fList.forEach {
                    clearField(obj, it)
                }
                for (f in defaultFList) {
                    if (defaultField.contains(f.name)) {
                        clearField(obj, f)
                    }
                }
            } catch (e: Throwable) {
                // An exception that escapes clearField, such as one from making a field
                // accessible, stops the rest of the clearing.
                e.printStackTrace()
            }
        }
    }

    /**
     * Tries setters in order, keeps the first that succeeds and ignores each failure. set(null)
     * clears reference fields but throws for primitives. A boolean field then takes false, and any
     * type that byte widens to, such as int, long or double, takes 0 from setByte. A char field
     * reaches setChar. A field that no setter accepts, such as a static final one, keeps its
     * value.
     */
    private fun clearField(
        any: Any,
        f: Field
    ) {
        f.isAccessible = true
        var success = false

        //try Object
        if (!success) {
            try {
                f.set(any, null)
                success = true
            } catch (e: Throwable) {
            }
        }

        //try boolean
        if (!success) {
            try {
                f.setBoolean(any, false)
                success = true
            } catch (e: Throwable) {
            }
        }

        //try byte
        if (!success) {
            try {
                f.setByte(any, 0.toByte())
                success = true
            } catch (e: Throwable) {
            }
        }

        //try char
        if (!success) {
            try {
                f.setChar(any, '0')
                success = true
            } catch (e: Throwable) {
            }
        }

        //try double
        if (!success) {
            try {
                f.setDouble(any, 0.toDouble())
                success = true
            } catch (e: Throwable) {
            }
        }

        //try int
        if (!success) {
            try {
                f.setInt(any, 0)
                success = true
            } catch (e: Throwable) {
            }
        }

        //try float
        if (!success) {
            try {
                f.setFloat(any, 0f)
                success = true
            } catch (e: Throwable) {
            }
        }

        //try short
        if (!success) {
            try {
                f.setShort(any, 0.toShort())
                success = true
            } catch (e: Throwable) {
            }
        }
    }
}
