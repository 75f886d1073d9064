package com.Ixradex.SlideShow.Model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * One themed slide: its photo frames, the frame art drawn over them and its design size. The
 * size is a float so that NextActivity's scale division is not truncated.
 */
public class LayoutDefinition {
    public ArrayList<Frame> frames;
    public FrameLayout frameLayout;
    public float width, height;
    private int frameDrawable, margin;

    public LayoutDefinition(ArrayList<Frame> frames, int frameDrawable, int margin, float width, float height, int count) {
        this.frames = frames;
        this.frameDrawable = frameDrawable;
        this.margin = margin;
        this.width = width;
        this.height = height;
    }

    /**
     * A copy of definition for one more slide: the same design, with frames of its own.
     */
    public LayoutDefinition(LayoutDefinition definition) {
        this(new ArrayList<Frame>(), definition.frameDrawable, definition.margin, definition.width,
                definition.height, definition.frames.size());
        for (Frame frame : definition.frames) {
            frames.add(new Frame(frame.x, frame.y, frame.width, frame.height, false, 0));
        }
    }

    @SuppressWarnings("deprecation")
    public Drawable getForegroundDrawable(Resources resources) {
        return resources.getDrawable(frameDrawable);
    }

    /**
     * The design size fitted to the screen with its aspect kept, in pixels.
     */
    public Point getWidthHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float scale = Math.min(metrics.widthPixels / width, metrics.heightPixels / height);
        return new Point(Math.round(width * scale), Math.round(height * scale));
    }

    /**
     * The margin, in dp, on every side.
     */
    public void setMargin(Context context, RelativeLayout.LayoutParams params) {
        int px = Math.round(margin * context.getResources().getDisplayMetrics().density);
        params.setMargins(px, px, px, px);
    }

    public void destroyItems() {
        for (int i = 0; i < frames.size(); i++) {
            Frame frame = frames.get(i);
            if (frame.bitmap != null && !frame.bitmap.isRecycled()) {
                frame.bitmap.recycle();
            }
            frame.bitmap = null;
        }
    }
}
