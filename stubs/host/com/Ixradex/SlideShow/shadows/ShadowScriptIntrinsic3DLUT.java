// Stand-in for RenderScript, which Robolectric can't run: maps each pixel through the cube set by
// setLUT, by its nearest cell (x = red, y = green, z = blue, x fastest), keeping its alpha.
package com.Ixradex.SlideShow.shadows;

import android.graphics.Color;
import android.renderscript.Allocation;
import android.renderscript.ScriptIntrinsic3DLUT;
import android.renderscript.Type;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(ScriptIntrinsic3DLUT.class)
public class ShadowScriptIntrinsic3DLUT {
    @RealObject
    ScriptIntrinsic3DLUT realLut;

    @Implementation
    protected void forEach(Allocation ain, Allocation aout) {
        Allocation lut = ReflectionHelpers.getField(realLut, "mLUT");
        Type type = lut.getType();
        int dx = type.getX(), dy = type.getY(), dz = type.getZ();
        int[] cube = ShadowAllocation.cells(lut);
        int[] in = ShadowAllocation.cells(ain);
        int[] out = ShadowAllocation.cells(aout);
        for (int i = 0; i < in.length; i++) {
            int x = Math.round(Color.red(in[i]) * (dx - 1) / 255f);
            int y = Math.round(Color.green(in[i]) * (dy - 1) / 255f);
            int z = Math.round(Color.blue(in[i]) * (dz - 1) / 255f);
            out[i] = (cube[x + y * dx + z * dx * dy] & 0xFFFFFF) | (in[i] & 0xFF000000);
        }
    }
}
