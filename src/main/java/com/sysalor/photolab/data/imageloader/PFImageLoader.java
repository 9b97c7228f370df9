/*
 * Loads images for PFImageLoaderRequest objects on a background task and passes each result to
 * every target of the request; loadImageToFile also downloads an image straight into a file.
 * executeRequest first tells the targets that loading starts. loadPFImage then does the cache
 * lookup or network download in an AsyncTask and reports back on the main thread through an
 * ImageLoaderCallback. With caching on, a cache miss downloads the bytes into ImageCache and reads
 * them back from there; with caching off, the image is decoded directly from the network stream.
 */
package com.sysalor.photolab.data.imageloader;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.sysalor.photolab.common.PlImage;
import com.sysalor.photolab.data.DataLoadingException;
import com.sysalor.photolab.data.ImageCache;
import com.sysalor.photolab.data.server.OnlineData;
import com.sysalor.photolab.data.server.ServerAccessor;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 单例模式 执行的是异步任务
 */
public class PFImageLoader {

    /**
     * Created when the class loads; getInstance returns whatever this public field holds.
     */
    public static PFImageLoader ourInstance = new PFImageLoader();

    public static PFImageLoader getInstance() {
        return ourInstance;
    }

    //图片加载结果的回调接口。
    public interface ImageLoaderCallback {
        void onImageLoaded(@NonNull PlImage plImage);

        void onImageLoadingFailed();
    }

    /**
     * 请求的执行方法。
     * 先设定本地的占位图片
     */
    public void executeRequest(final PFImageLoaderRequest request) {
        // Targets are notified on the calling thread, before the background task is created, so
        // placeholders show while the load runs.
        for (PFImageLoaderTarget target : request.getTargets()) {
            target.onPFImageLoadingWillStart();
        }

        loadPFImage(request.getPath(), request.isUsingCache(), request.getCacheType(),
                //回调的方法，加载成功后通知所有 target。
                new ImageLoaderCallback() {
                    @Override
                    public void onImageLoaded(@NonNull PlImage util) {
                        for (PFImageLoaderTarget target : request.getTargets()) {
                            target.onPFImageLoadingFinished(util);
                        }
                    }

                    // A failed load calls nothing on the targets, so they keep what
                    // onPFImageLoadingWillStart set.
                    @Override
                    public void onImageLoadingFailed() {
                    }
                });
    }

    /**
     * 开启异步任务， 请求下载图片 默认以Cache path进行缓存
     */
    @SuppressLint("StaticFieldLeak")
    private void loadPFImage(
            final String path,
            final boolean usingCache,
            final ImageCache.Type type,
            @NonNull final ImageLoaderCallback callback) {
        //开启异步任务， 访问服务器，请求图片数据，　
        new AsyncTask<Void, Void, PlImage>() {
            @Override
            public PlImage doInBackground(Void... voids) {
                if (usingCache) {
                    PlImage data = loadPFImageFromCache(path, type);

                    // When the server has no data for path, downloadDataToCache writes nothing, so
                    // the second cache read returns null and the task reports a failure.
                    if (data != null) {
                        // 如果本地有图片，　　返回本地图片。
                        return data;
                    } else {
                        // 本地没有图片，进行下载。
                        try {
                            // 网络加载 并缓存图片。
                            downloadDataToCache(path, type);
                        } catch (DataLoadingException e) {
                            e.printStackTrace();
                            return null;
                        }
                        // download image data -> loadPFImageFromCache()
                        return loadPFImageFromCache(path, type);
                    }
                } else {
                    try {
                        // 不使用缓存，直接从网络下载图片
                        return downloadPFImage(path);
                    } catch (DataLoadingException e) {
                        e.printStackTrace();
                        return null;
                    }
                }
            }

            @Override
            //doInBackground() -> result ,在主线程里面执行
            public void onPostExecute(PlImage result) {
                // onPostExecute runs on the main thread, so targets can update views. A null from
                // any branch of doInBackground counts as a failure.
                if (result != null) {
                    // 这个callback函数是由外部传入的 得到了数据，调用了上个函数。
                    // 设置了图片， 这个执行完了之后，所有的 target 遍历 onPFImageLoadingFinished
                    callback.onImageLoaded(result);
                } else {
                    callback.onImageLoadingFailed();
                }
            }

        }.execute();
    }

    /**
     * 从缓存中读取图片，
     */
    private PlImage loadPFImageFromCache(String path, ImageCache.Type type) {
        InputStream stream = ImageCache.getInstance().getStreamForPath(path, type);
        // A null stream means the path is not cached. An IOException while decoding is printed,
        // and the method then returns null.
        if (stream == null) {
            return null;
        }

        PlImage result = null;
        try {
            result = PlImage.decodeStream(stream);
            //关闭流
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    private PlImage downloadPFImage(String url) throws DataLoadingException {
        // 创建 OnlineData data
        OnlineData data = ServerAccessor.getInstance().getOnlineDataForPath(url);
        // No OnlineData means no image: the method returns null and the task reports a failure.
        if (data == null) {
            return null;
        }

        PlImage result = null;
        try {
            result = PlImage.decodeStream(data.getInputStream());

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (data.getInputStream() != null) {
                try {
                    data.getInputStream().close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    //下载到Cache
    private void downloadDataToCache(String path, ImageCache.Type type) throws DataLoadingException {
        //得到代表网络数据的变量
        OnlineData data = ServerAccessor.getInstance().getOnlineDataForPath(path);

        // Returns without writing when the server gives no data, so the cache read that follows
        // finds nothing.
        if (data == null) {
            return;
        }

        try {
            // An IOException while saving is only printed, so the cache read that follows decides
            // whether the load succeeds.
            ImageCache.getInstance().saveDataFromPath(data.getInputStream(), type, path);

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            if (data.getInputStream() != null) {
                try {
                    data.getInputStream().close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private Bitmap downloadImage(String url) throws DataLoadingException {
        OnlineData data = ServerAccessor.getInstance().getOnlineDataForPath(url);
        if (data == null) {
            return null;
        }
        // BitmapFactory.decodeStream returns null for data it cannot decode, and loadImageToFile
        // turns that null into an exception.
        Bitmap result = BitmapFactory.decodeStream(data.getInputStream());
        try {
            data.getInputStream().close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    private void writeImageToFile(Bitmap bmp, File file) {
        BufferedOutputStream bos = null;
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);

            bos = new BufferedOutputStream(fileOutputStream);

            // PNG is lossless, so the quality argument 100 does not change the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);

            bos.flush();
            bos.close();

        } catch (IOException e) {
            // Write errors are printed, not thrown, so loadImageToFile returns normally even when
            // the file was not written.
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs entirely on the calling thread, network request included, unlike executeRequest.
     */
    public void loadImageToFile(String path, File dest) throws DataLoadingException {
        Bitmap bmp = downloadImage(path);
        if (bmp == null) {
            throw new DataLoadingException("No image at " + path);
        }

        writeImageToFile(bmp, dest);
    }
}
