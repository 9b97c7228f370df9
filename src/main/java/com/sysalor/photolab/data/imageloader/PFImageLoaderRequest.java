/*
 * Holds the parameters of one image load: the path or URL, whether to use a cache and which one,
 * and the targets to notify. It is put together with the nested Builder and read by
 * PFImageLoader.executeRequest.
 */
package com.sysalor.photolab.data.imageloader;

import com.sysalor.photolab.common.PlImageView;
import com.sysalor.photolab.data.ImageCache;

import java.util.ArrayList;

public class PFImageLoaderRequest {
    // To get 映射key or URL
    public String getPath() {
        return path;
    }


    /**
     * Using Cache
     */
    public boolean isUsingCache() {
        return usingCache;
    }


    /**
     * 关联到控件
     */
    public ArrayList<PFImageLoaderTarget> getTargets() {
        return targets;
    }


    /**
     * 得到ImageType
     */
    public ImageCache.Type getCacheType() {
        return cacheType;
    }


    public String path;
    public boolean usingCache;
    public ArrayList<PFImageLoaderTarget> targets;
    public ImageCache.Type cacheType;

    /**
     * The targets list is kept by reference, so targets added to the builder after build() still
     * reach this request.
     */
    private PFImageLoaderRequest(Builder builder) {
        this.path = builder.path;
        this.targets = builder.targets;
        this.usingCache = builder.usingCache;
        this.cacheType = builder.cacheType;
    }


    public static class Builder {
        public String path;
        /**
         * Stays false unless usingCacheType is called; in that case cacheType stays null and the
         * loader downloads without the cache.
         */
        public boolean usingCache;
        public ArrayList<PFImageLoaderTarget> targets = new ArrayList<>();
        public ImageCache.Type cacheType;

        public Builder(String path) {
            this.path = path;
        }


        /**
         * 使用指定类型的缓存
         */
        public Builder usingCacheType(ImageCache.Type cacheType) {
            this.usingCache = true;
            this.cacheType = cacheType;
            return this;
        }

        public Builder addTarget(PFImageLoaderTarget target) {
            targets.add(target);
            return this;
        }

        /**
         * Wraps the view in a PFImageViewPFImageLoaderTarget, which shows a placeholder while
         * loading and the image on success.
         */
        public Builder addPFImageViewTarget(PlImageView imageView) {
            targets.add(new PFImageViewPFImageLoaderTarget(imageView));
            return this;
        }


        public PFImageLoaderRequest build() {
            return new PFImageLoaderRequest(this);
        }
    }
}
