/*
 * Callbacks for the start, success and failure of one image load requested through PFImageLoader.
 */
package com.sysalor.photolab.data.imageloader;

import com.sysalor.photolab.common.PlImage;

public interface PFImageLoaderTarget {

    // 还未开始
    void onPFImageLoadingWillStart();

    //加载成功
    void onPFImageLoadingFinished(PlImage util);

    // 失败
    void onPFImageLoadingFailed();
}
