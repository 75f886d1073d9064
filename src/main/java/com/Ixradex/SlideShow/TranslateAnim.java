package com.Ixradex.SlideShow;

import android.view.animation.TranslateAnimation;

/**
 * The preview's timer: NextActivity sets its duration to the time per slide and steps the slides
 * on its repeats.
 */
public class TranslateAnim extends TranslateAnimation {

    public TranslateAnim(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
        super(fromXDelta, toXDelta, fromYDelta, toYDelta);
    }
}
