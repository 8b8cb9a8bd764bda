/*
 * Holds per-image state in one object: the source image's width and height, fixed at construction
 * with no setters, plus a region decoder, a full-image sample size and a view width and height
 * that callers set later.
 */
package com.obtanex.royal.main.cache;

import android.graphics.BitmapRegionDecoder;

public class ImageCache {

    private BitmapRegionDecoder decoder;
    int sWidth;
    int sHeight;

    /**
     * Zero until setFullImageSampleSize runs; nothing here checks or derives it.
     */
    int fullImageSampleSize;

    /**
     * Both view sizes stay 0 until their setters run.
     */
    int viewWidth;
    int viewHeight;

    public ImageCache(int _width, int _height) {
        sWidth = _width;
        sHeight = _height;
    }

    public BitmapRegionDecoder getBitmapRegionDecoder() {
        return decoder;
    }

    public void setBitmapRegionDecoder(BitmapRegionDecoder _decoder) {
        decoder = _decoder;
    }

    public int getWidth() {
        return sWidth;
    }

    public int getHeight() {
        return sHeight;
    }

    public int getFullImageSampleSize() {
        return fullImageSampleSize;
    }

    public void setFullImageSampleSize(int _fullImageSampleSize) {
        fullImageSampleSize = _fullImageSampleSize;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public void setViewWidth(int _viewWidth) {
        viewWidth = _viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public void setViewHeight(int _viewHeigth) {
        viewHeight = _viewHeigth;
    }
}
