// Stand-in for RenderScript, which Robolectric can't run: the blur copies its input unblurred.
package com.Ixradex.SlideShow.shadows;

import android.renderscript.Allocation;
import android.renderscript.ScriptIntrinsicBlur;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(ScriptIntrinsicBlur.class)
public class ShadowScriptIntrinsicBlur {
    @RealObject
    ScriptIntrinsicBlur realBlur;

    /**
     * setRadius has no effect here; the real ScriptIntrinsicBlur blurs by that radius.
     */
    @Implementation
    protected void forEach(Allocation aout) {
        Allocation ain = ReflectionHelpers.getField(realBlur, "mInput");
        int[] in = ShadowAllocation.cells(ain);
        System.arraycopy(in, 0, ShadowAllocation.cells(aout), 0, in.length);
    }
}
