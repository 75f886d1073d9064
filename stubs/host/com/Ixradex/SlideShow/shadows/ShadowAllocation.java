// Stand-in for RenderScript, which Robolectric can't run: a Robolectric shadow of Allocation that
// keeps its cells in Java, as colour ints, so that the intrinsic shadows beside it can compute.
package com.Ixradex.SlideShow.shadows;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.renderscript.Allocation;
import android.renderscript.Type;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

@Implements(Allocation.class)
public class ShadowAllocation {
    @RealObject
    Allocation realAllocation;
    int[] cells;

    /** The cells of allocation: a bitmap-backed one's are read from its bitmap when first used. */
    static int[] cells(Allocation allocation) {
        ShadowAllocation shadow = Shadow.extract(allocation);
        if (shadow.cells == null) {
            Bitmap bitmap = ReflectionHelpers.getField(allocation, "mBitmap");
            if (bitmap != null) {
                shadow.cells = new int[bitmap.getWidth() * bitmap.getHeight()];
                bitmap.getPixels(shadow.cells, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            } else {
                Type type = allocation.getType();
                shadow.cells = new int[type.getX() * Math.max(1, type.getY()) * Math.max(1, type.getZ())];
            }
        }
        return shadow.cells;
    }

    /** Each int lands little-endian in its cell: bytes r, g, b, a are its lowest byte first. */
    @Implementation
    protected void copyFromUnchecked(int[] d) {
        int[] cells = cells(realAllocation);
        for (int i = 0; i < cells.length && i < d.length; i++) {
            cells[i] = Color.argb(d[i] >>> 24, d[i] & 0xFF, (d[i] >> 8) & 0xFF, (d[i] >> 16) & 0xFF);
        }
    }

    @Implementation
    protected void copyTo(Bitmap b) {
        b.setPixels(cells(realAllocation), 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
    }
}
