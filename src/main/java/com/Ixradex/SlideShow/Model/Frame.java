package com.Ixradex.SlideShow.Model;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * One photo window of a layout, in the design units of its LayoutDefinition. NextActivity fills
 * in the requested size, the decoded photo and the view that shows it.
 */
public class Frame {
    public int x, y, width, height, reqWidth, reqHeight;
    public Bitmap bitmap;
    public String imagePath;
    public ImageView imageView;

    public Frame(int x, int y, int width, int height, boolean rounded, int rotation) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void setDetails(String imagePath, ImageView imageView) {
        this.imagePath = imagePath;
        this.imageView = imageView;
    }
}
