/*
 * Shows short or long toasts at the bottom, center or top through one shared static Toast. Each
 * call either creates it on first use or rewrites its text and duration, then sets gravity, passes
 * it to hook and calls show. Overloads without a Context get one from MaterialManager. On API N,
 * N_MR1, O and P, the static initializer resolves reflective fields that hook uses to replace the
 * toast's internal handler with SafelyHandlerWrapper, which swallows exceptions raised while
 * dispatching messages.
 */
package com.sysalor.material.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;

import com.sysalor.material.MaterialManager;
import com.sysalor.material.R;

import java.lang.reflect.Field;

public class ToastUtil {
    /**
     * Shared toast used by every show method. It is null until the first call and is never
     * cleared, so later calls change this same instance. It is always built from the application
     * context.
     */
    private static Toast toast;

    /**
     * Reflective handles for Toast's mTN field and that object's mHandler field. Both stay null on
     * other API levels or if the lookup fails, and hook reads them only behind the same API check.
     */
    private static Field sField_TN;
    private static Field sField_TN_Handler;

    // On these API levels the toast's internal handler is reached by reflection so it can be wrapped.
    static {
        int sdkInt = Build.VERSION.SDK_INT;

        // The check lists exactly N, N_MR1, O and P, and hook repeats the same list, so both
        // places must be changed together.
        if (sdkInt == Build.VERSION_CODES.N || sdkInt == Build.VERSION_CODES.N_MR1 || sdkInt == Build.VERSION_CODES.O || sdkInt == Build.VERSION_CODES.P) {
            try {
                sField_TN = Toast.class.getDeclaredField("mTN");
                sField_TN.setAccessible(true);
                // mHandler is looked up on the declared type of mTN, not on the runtime class of
                // the object it holds.
                sField_TN_Handler = sField_TN.getType().getDeclaredField("mHandler");
                sField_TN_Handler.setAccessible(true);
            } catch (Exception e) {
            }
        }

    }

    /**
     * Both getToast overloads build a new platform toast from the application context. Callers use
     * the result either as the shared toast or only to read its default gravity and offsets.
     */
    private static Toast getToast(Context context, int resId, int duration) {
        return Toast.makeText(context.getApplicationContext(), resId, duration);
    }

    private static Toast getToast(Context context, String text, int duration) {
        return Toast.makeText(context.getApplicationContext(), text, duration);
    }

    /**
     * Replaces the toast's internal handler with one that swallows exceptions thrown while dispatching.
     */
    private static void hook(Toast toast) {
        int sdkInt = Build.VERSION.SDK_INT;

        // This gate must match the static initializer, because outside these levels the reflective
        // fields are null.
        if (sdkInt == Build.VERSION_CODES.N || sdkInt == Build.VERSION_CODES.N_MR1 || sdkInt == Build.VERSION_CODES.O || sdkInt == Build.VERSION_CODES.P) {
            try {
                Object tn = null;
                // If the field lookup failed, sField_TN is null and this throws. The catch below
                // absorbs it, so the toast keeps its own handler.
                tn = sField_TN.get(toast);
                Handler preHandler = (Handler) sField_TN_Handler.get(tn);
                // The wrapper is created with Handler's no-argument constructor, so it binds to
                // the calling thread's looper. On a repeat call the handler read here is already a
                // wrapper, so each show adds another layer around it.
                sField_TN_Handler.set(tn, new SafelyHandlerWrapper(preHandler));
            } catch (Exception e) {
            }
        }
    }

    @SuppressLint("ShowToast")
    public static void longBottom(@StringRes int stringId) {
        // Same as the Context overload, using MaterialManager's context.
        ToastUtil.longBottom(MaterialManager.getInstance().getContext(), stringId);
    }

    @SuppressLint("ShowToast")
    public static void longBottom(Context context, @StringRes int stringId) {
        // When reusing the toast, text and duration are rewritten. An earlier center or top call
        // may have changed its gravity, so that is reset below.
        if (toast != null) {
            ToastUtil.setText(context, stringId, toast);
            toast.setDuration(Toast.LENGTH_LONG);
            // This throwaway toast is never shown. It only supplies the platform's default gravity
            // and offsets. For example, after longTop set TOP with a positive y offset, the next
            // longBottom copies the defaults back.
            Toast defaults = ToastUtil.getToast(context.getApplicationContext(), stringId, Toast.LENGTH_LONG);
            toast.setGravity(defaults.getGravity(), defaults.getXOffset(), defaults.getYOffset());
        } else {
            // A new toast already has default gravity, so no reset is needed on this path.
            toast = ToastUtil.getToast(context.getApplicationContext(), stringId, Toast.LENGTH_LONG);
        }

        // hook runs before every show, on both the create and the reuse paths.
        hook(toast);
        toast.show();
    }

    @SuppressLint("ShowToast")
    public static void longBottom(Context context, String string) {
        if (toast != null) {
            ToastUtil.setText(context, string, toast);
            toast.setDuration(Toast.LENGTH_LONG);
            // Same default-gravity reset as the resource-id overload, built from the string.
            Toast defaults = ToastUtil.getToast(context.getApplicationContext(), string, Toast.LENGTH_LONG);
            toast.setGravity(defaults.getGravity(), defaults.getXOffset(), defaults.getYOffset());
        } else {
            toast = ToastUtil.getToast(context.getApplicationContext(), string, Toast.LENGTH_LONG);
        }

        hook(toast);
        toast.show();
    }

    @SuppressLint("ShowToast")
    public static void longBottom(String string) {
        // Delegates with MaterialManager's context.
        ToastUtil.longBottom(MaterialManager.getInstance().getContext(), string);
    }

    @SuppressLint("ShowToast")
    public static void longCenter(@StringRes int stringId) {
        ToastUtil.longCenter(MaterialManager.getInstance().getContext(), stringId);
    }

    @SuppressLint("ShowToast")
    public static void longCenter(Context context, @StringRes int stringId) {
        if (toast != null) {
            ToastUtil.setText(context, stringId, toast);
            toast.setDuration(Toast.LENGTH_LONG);
        } else {
            toast = ToastUtil.getToast(context.getApplicationContext(), stringId, Toast.LENGTH_LONG);
        }
        // Center placement is applied on both paths with zero offsets, overriding whatever gravity
        // the shared toast had.
        toast.setGravity(Gravity.CENTER, 0, 0);
        hook(toast);
        toast.show();
    }

    @SuppressLint("ShowToast")
    public static void longCenter(Context context, String string) {
        if (toast != null) {
            ToastUtil.setText(context, string, toast);
            toast.setDuration(Toast.LENGTH_LONG);
        } else {
            toast = ToastUtil.getToast(context.getApplicationContext(), string, Toast.LENGTH_LONG);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        hook(toast);
        toast.show();
    }

    @SuppressLint("ShowToast")
    public static void longCenter(String string) {
        // Delegates with MaterialManager's context.
        ToastUtil.longCenter(MaterialManager.getInstance().getContext(), string);
    }

    @SuppressLint("ShowToast")
    public static void longTop(@StringRes int stringId) {
        ToastUtil.longTop(MaterialManager.getInstance().getContext(), stringId);
    }

    @SuppressLint("ShowToast")
    public static void longTop(Context context, @StringRes int stringId) {
        if (toast != null) {
            ToastUtil.setText(context, stringId, toast);
            toast.setDuration(Toast.LENGTH_LONG);
        } else {
            toast = ToastUtil.getToast(context.getApplicationContext(), stringId, Toast.LENGTH_LONG);
        }
        // The top offset is the dimension resource x202, read in pixels through the passed
        // context's resources.
        toast.setGravity(Gravity.TOP, 0, context.getResources().getDimensionPixelSize(R.dimen.x202));
        hook(toast);
        toast.show();
    }

    @SuppressLint("ShowToast")
    public static void longTop(Context context, String string) {
        if (toast != null) {
            ToastUtil.setText(context, string, toast);
            toast.setDuration(Toast.LENGTH_LONG);
        } else {
            toast = ToastUtil.getToast(context.getApplicationContext(), string, Toast.LENGTH_LONG);
        }
        toast.setGravity(Gravity.TOP, 0, context.getResources().getDimensionPixelSize(R.dimen.x202));
        hook(toast);
        toast.show();
    }

    /**
     * Returns without effect on a null toast. Callers never pass null, since they create the toast
     * first.
     */
    private static void setText(Context context, int stringId, Toast toast) {
        if (toast == null) {
            return;
        }

        // From API 30 (R) on, the text is written straight into the message view of the toast's
        // view, if it has one. If that view or its message child is missing, the platform setter
        // is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            View toastView = toast.getView();
            TextView textView = toastView != null ? (AppCompatTextView) toastView.findViewById(R.id.message) : null;
            if (textView != null) {
                // The resource is resolved through the passed context, so styled text in the
                // resource is kept.
                textView.setText(context.getText(stringId));
            } else {
                toast.setText(stringId);
            }
        } else {
            toast.setText(stringId);
        }
    }

    /**
     * Same logic as the resource-id overload, setting the string directly.
     */
    private static void setText(Context context, String text, Toast toast) {
        if (toast == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            View toastView = toast.getView();
            TextView appCompatTextView = toastView != null ? (AppCompatTextView) toastView.findViewById(R.id.message) : null;
            if (appCompatTextView != null) {
                appCompatTextView.setText(text);
            } else {
                toast.setText(text);
            }
        } else {
            toast.setText(text);
        }
    }

    @SuppressLint("ShowToast")
    public static void shortBottom(@StringRes int content) {
        ToastUtil.shortBottom(MaterialManager.getInstance().getContext(), content);
    }

    @SuppressLint("ShowToast")
    public static void shortBottom(Context context, @StringRes int content) {
        if (toast != null) {
            ToastUtil.setText(context, content, toast);
            toast.setDuration(Toast.LENGTH_SHORT);
            // Same reset as longBottom, but with short duration, so gravity and offsets return to
            // the platform defaults.
            Toast defaults = ToastUtil.getToast(context.getApplicationContext(), content, Toast.LENGTH_SHORT);
            toast.setGravity(defaults.getGravity(), defaults.getXOffset(), defaults.getYOffset());
        } else {
            toast = ToastUtil.getToast(context.getApplicationContext(), content, Toast.LENGTH_SHORT);
        }
        hook(toast);
        toast.show();
    }

    @SuppressLint("ShowToast")
    public static void shortBottom(Context context, String content) {
        if (toast != null) {
            ToastUtil.setText(context, content, toast);
            toast.setDuration(Toast.LENGTH_SHORT);
            // Throwaway toast used only to read default gravity and offsets.
            Toast defaults = ToastUtil.getToast(context.getApplicationContext(), content, Toast.LENGTH_SHORT);
            toast.setGravity(defaults.getGravity(), defaults.getXOffset(), defaults.getYOffset());
        } else {
            toast = ToastUtil.getToast(context.getApplicationContext(), content, Toast.LENGTH_SHORT);
        }
        hook(toast);
        toast.show();
    }

    @SuppressLint("ShowToast")
    public static void shortBottomOffset(Context context, @StringRes int resId, int x, int y) {
        if (toast != null) {
            ToastUtil.setText(context, resId, toast);
            toast.setDuration(Toast.LENGTH_SHORT);
        } else {
            toast = ToastUtil.getToast(context.getApplicationContext(), resId, Toast.LENGTH_SHORT);
        }
        // Unlike the other bottom variants, gravity is set explicitly here rather than copied from
        // a default toast.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, x, y);
        hook(toast);
        toast.show();
    }

    @SuppressLint("ShowToast")
    public static void shortCenter(@StringRes int resId) {
        // Looks up the context inline instead of delegating, but otherwise matches
        // shortCenter(Context, int).
        Context context = MaterialManager.getInstance().getContext();
        if (toast != null) {
            ToastUtil.setText(context, resId, toast);
            toast.setDuration(Toast.LENGTH_SHORT);
        } else {
            toast = ToastUtil.getToast(context.getApplicationContext(), resId, Toast.LENGTH_SHORT);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        hook(toast);
        toast.show();
    }

    @SuppressLint("ShowToast")
    public static void shortCenter(Context context, @StringRes int resId) {
        if (toast != null) {
            ToastUtil.setText(context, resId, toast);
            toast.setDuration(Toast.LENGTH_SHORT);
        } else {
            toast = ToastUtil.getToast(context.getApplicationContext(), resId, Toast.LENGTH_SHORT);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        hook(toast);
        toast.show();
    }

    @SuppressLint("ShowToast")
    public static void shortCenter(Context context, String content) {
        if (toast != null) {
            ToastUtil.setText(context, content, toast);
            toast.setDuration(Toast.LENGTH_SHORT);
        } else {
            toast = ToastUtil.getToast(context.getApplicationContext(), content, Toast.LENGTH_SHORT);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        hook(toast);
        toast.show();
    }

    @SuppressLint("ShowToast")
    public static void shortCenter(String content) {
        // Delegates with MaterialManager's context.
        ToastUtil.shortCenter(MaterialManager.getInstance().getContext(), content);
    }

    @SuppressLint("ShowToast")
    public static void shortTop(Context context, @StringRes int id) {
        if (toast != null) {
            ToastUtil.setText(context, id, toast);
            toast.setDuration(Toast.LENGTH_SHORT);
        } else {
            toast = ToastUtil.getToast(context.getApplicationContext(), id, Toast.LENGTH_SHORT);
        }
        // Same top offset as longTop, taken from the x202 dimension.
        toast.setGravity(Gravity.TOP, 0, context.getResources().getDimensionPixelSize(R.dimen.x202));
        hook(toast);
        toast.show();
    }

    @SuppressLint("ShowToast")
    public static void shortTop(Context context, String text) {
        if (toast != null) {
            ToastUtil.setText(context, text, toast);
            toast.setDuration(Toast.LENGTH_SHORT);
        } else {
            toast = ToastUtil.getToast(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        }
        // Gravity and offset are set on both paths, so a top toast always replaces any earlier
        // bottom or center placement.
        toast.setGravity(Gravity.TOP, 0, context.getResources().getDimensionPixelSize(R.dimen.x202));
        hook(toast);
        toast.show();
    }

    /**
     * Handler that runs messages through the base dispatch inside a try block. The base dispatch
     * runs a message's Runnable callback or falls through to handleMessage, which forwards to the
     * wrapped handler.
     */
    public static class SafelyHandlerWrapper extends Handler {

        /**
         * Wrapped handler read from the toast. If it was null, handleMessage throws, and
         * dispatchMessage swallows that.
         */
        private Handler impl;

        public SafelyHandlerWrapper(Handler impl) {
            this.impl = impl;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                // Any Exception from a callback or from the wrapped handler is dropped here, so it
                // never reaches the looper. Errors are not caught.
                super.dispatchMessage(msg);
            } catch (Exception e) {
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Forwards only to the wrapped handler's handleMessage, so messages never pass through
            // that handler's own dispatchMessage.
            impl.handleMessage(msg);
        }

    }
}
