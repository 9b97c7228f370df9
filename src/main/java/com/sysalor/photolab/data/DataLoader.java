/*
 * Streams data from the server into local files while reporting progress on the main thread,
 * writes an effect's info to the content provider in one batch, and tracks when the config was
 * last refreshed. copyData is the copy loop under loadDataToFile; it throws one exception type for
 * write failures and another for read failures, and loadDataToFile turns read failures into
 * DataLoadingException while letting write failures through.
 */
package com.sysalor.photolab.data;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.sysalor.photolab.data.server.OnlineData;
import com.sysalor.photolab.data.server.ServerAccessor;
import com.sysalor.photolab.utils.exceptions.PlDataReadingException;
import com.sysalor.photolab.utils.exceptions.PlDataWritingException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;

/**
 * {@link DataLoader} is used for loading data from the server into files and into the database.
 */
public class DataLoader {

    /** Delay before reloading configuration in seconds. */
    public static final long ConfigUpdatePeriod = 24 * 60 * 60;

    /**
     * Created eagerly when the class loads; getInstance always returns this object.
     */
    public static DataLoader ourInstance = new DataLoader();

    public static DataLoader getInstance() {
        return ourInstance;
    }

    public interface LoadDataCallback {
        void onProgressChanged(double percent);
    }

    public interface CountingCopyCallback {
        void onDataCopied(long size);
    }

    /**
     * Copies in 1 KB chunks until read returns -1 and returns the total bytes. The callback
     * receives each chunk's size, not the running total.
     */
    private long copyData(InputStream from, OutputStream to, CountingCopyCallback callback) throws PlDataWritingException, PlDataReadingException {
        long size = 0;
        byte[] buffer = new byte[1024];
        int read;
        try {
            while (-1 != (read = from.read(buffer))) {
                try {
                    to.write(buffer, 0, read);
                    size += read;
                    callback.onDataCopied(read);
                } catch (Throwable e) {
                    // A failing callback is also reported as a write error, since it runs inside
                    // this try.
                    throw new PlDataWritingException(e);
                }
            }
        } catch (PlDataWritingException e) {
            // Writing errors are passed on as they are
            throw e;
        } catch (Throwable e) {
            // Wrapping happens here, so a write error thrown inside the loop is not also turned
            // into a read error.
            throw new PlDataReadingException(e);
        }
        return size;
    }

    /**
     * The output stream is opened before the try, so if opening fails nothing is closed and
     * FileNotFoundException reaches the caller.
     */
    public void loadDataToFile(final String path, File file, final LoadDataCallback callback) throws DataLoadingException, PlDataWritingException, FileNotFoundException {
        final OnlineData data = ServerAccessor.getInstance().getOnlineDataForPath(path);
        OutputStream os = new FileOutputStream(file);
        try {
            copyData(data.getInputStream(), os, new CountingCopyCallback() {
                // Running total of bytes copied; copyData passes only each chunk's size.
                public long sum = 0;

                @Override
                public void onDataCopied(final long size) {
                    sum += size;
                    // Each chunk posts a task to the main thread, and the task reads sum when it
                    // runs, so it can report a later total. E.g. 3072 of 4096 bytes gives 0.75.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onProgressChanged(sum * 1.0 / data.getSize());
                        }
                    });
                }
            });
        } catch (PlDataReadingException e) {
            // Read failures reach the caller as loading errors; write failures pass through as they are.
            throw new DataLoadingException(e);
        } finally {
            // Both streams are closed whether or not the copy failed; close errors are only
            // printed.
            try {
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                data.getInputStream().close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds insert operations from the effect info fetched from the server and applies them as
     * one batch to the given provider authority. Any failure, including one from the server call,
     * reaches the caller as DataLoadingException.
     */
    public void loadEffectInfoFromServerToDb(Context context, String effectId) throws DataLoadingException {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        try {
            ops.addAll(ServerAccessor.getInstance().loadEffectInfo(effectId).insertOperations(context));

            try {
                context.getContentResolver().applyBatch("com.sysalor.photolab.PFContentProvider", ops);
            } catch (RemoteException | OperationApplicationException e) {
                throw new DataLoadingException(e);
            }
        } catch (Throwable e) {
            throw new DataLoadingException(e);
        }
    }

    /**
     * With no stored date the getter returns the epoch, so the first call always counts as
     * overdue.
     */
    public void reloadConfigIfNeeded() {
        Date lastUpdate = PlSettings.getInstance().getConfigLastUpdateDate();
        Date now = new Date();
        long period = now.getTime() - lastUpdate.getTime();
        // Period is in milliseconds, the constant is in seconds
        if (period > ConfigUpdatePeriod * 1000) {
            try {
                PlSettings.getInstance().setConfigLastUpdateDate(now);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
