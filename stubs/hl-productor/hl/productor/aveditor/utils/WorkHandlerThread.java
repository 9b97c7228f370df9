/*
 * Stand-in for the native video engine's (hl.productor) work thread: a HandlerThread whose work
 * can be posted, or run at the front of its queue while the caller waits.
 */
package hl.productor.aveditor.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class WorkHandlerThread {

    private final HandlerThread thread;
    private final Handler handler;

    public WorkHandlerThread(String name) {
        thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public Looper getWorkLooper() {
        return thread.getLooper();
    }

    /** Runs the work on this thread before anything queued, and waits for it. */
    public <T> T invokeAtFrontUninterruptibly(Callable<T> work) {
        FutureTask<T> task = new FutureTask<>(work);
        if (Looper.myLooper() == thread.getLooper()) {
            task.run();
        } else {
            handler.postAtFrontOfQueue(task);
        }
        boolean interrupted = false;
        try {
            while (true) {
                try {
                    return task.get();
                } catch (InterruptedException e) {
                    interrupted = true;
                } catch (java.util.concurrent.ExecutionException e) {
                    throw new RuntimeException(e.getCause());
                }
            }
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public void invokeAtFrontUninterruptibly(Runnable work) {
        invokeAtFrontUninterruptibly(() -> {
            work.run();
            return null;
        });
    }

    public boolean post(Runnable work) {
        return handler.post(work);
    }

    public boolean postDelayed(Runnable work, long delayMs) {
        return handler.postDelayed(work, delayMs);
    }

    public void removeCallbacks(Runnable work) {
        handler.removeCallbacks(work);
    }

    public void quitThread() {
        thread.quitSafely();
    }
}
