/*
 * Checks the theme slideshow screen, NextActivity, which is opened through slideshow with the
 * themeslideshow button and a folder of coloured photos. assertSlides is the shared check. It
 * pairs each slide view with the layout definition the activity built for it and with the category
 * design that definition came from, and it checks sizes and positions scaled to
 * MainActivity.width1. The tests press the screen's buttons and then read back the activity's
 * oldSelectedLayoutDefinition, categories and anim fields. The saved video is split into frames
 * with ffmpeg, and each frame is checked against its photo.
 */
package com.Ixradex.SlideShow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.Ixradex.SlideShow.Model.Frame;
import com.Ixradex.SlideShow.Model.LayoutDefinition;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/** The theme slideshow, from its screen to the saved video. */
public class ThemeTest extends AppTest {

    static NextActivity theme() throws Exception {
        // Three photos, one per colour; the thumbnail and preview tests address slide 2, so they
        // rely on there being exactly three.
        return slideshow(R.id.themeslideshow, photos("DCIM/trip", RED, GREEN, BLUE)).get();
    }

    static Bitmap bitmapOf(ImageView view) {
        // Throws ClassCastException if the view holds a drawable that is not a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** Slide i is a frame layout over its photo, placed at its frame's position scaled to the screen. */
    static void assertSlides(NextActivity next, ArrayList<LayoutDefinition> category, File[] files) {
        ViewGroup slides = (ViewGroup) next.findViewById(R.id.framelayout);
        assertEquals(files.length, slides.getChildCount());
        for (int i = 0; i < files.length; i++) {
            // definition is what the activity built for slide i; design is the category template
            // it should copy, taken in turn, so a category of 4 designs gives slide 5 design 1 (5
            // % 4).
            LayoutDefinition definition = next.oldSelectedLayoutDefinition.get(i);
            LayoutDefinition design = category.get(i % category.size());
            assertEquals(design.frames.get(0).x, definition.frames.get(0).x);
            assertEquals(design.width, definition.width, 0);
            FrameLayout slide = (FrameLayout) slides.getChildAt(i);
            assertSame(slide, definition.frameLayout);
            // Only the first slide starts shown; the thumbnail and preview tests change this by
            // hand.
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, slide.getVisibility());
            assertTrue(slide.getForeground() != null);
            // For example, with width1 720 and a definition 1080 wide, scale is 0.667 and a
            // 1620-high design gives a slide round(1080) = 1080 high.
            float scale = MainActivity.width1 / definition.width;
            assertEquals(MainActivity.width1, slide.getLayoutParams().width);
            // The slide height is rounded, but the photo sizes below are truncated, so 99.6 px
            // gives 100 here and 99 there.
            assertEquals(Math.round(definition.height * scale), slide.getLayoutParams().height);
            Frame frame = definition.frames.get(0);
            ImageView photo = (ImageView) slide.getChildAt(0);
            assertSame(photo, frame.imageView);
            assertEquals(files[i].getPath(), frame.imagePath);
            assertSame(frame.bitmap, bitmapOf(photo));
            // getX is a float, so the position is compared within 0.01 px.
            assertEquals(frame.x * scale, photo.getX(), 0.01);
            assertEquals(frame.y * scale, photo.getY(), 0.01);
            assertEquals((int) (frame.width * scale), photo.getLayoutParams().width);
            assertEquals((int) (frame.height * scale), photo.getLayoutParams().height);
        }
    }

    @Test
    public void eachPhotoSitsInItsFrameAndAnotherThemeRebuildsTheSlides() throws Exception {
        // Six photos, the three colours twice over, so any category with fewer designs has to
        // repeat them.
        File folder = photos("DCIM/trip", RED, GREEN, BLUE, RED, GREEN, BLUE);
        NextActivity next = slideshow(R.id.themeslideshow, folder).get();
        assertEquals(1, MainActivity.check);
        assertSlides(next, next.categories.get(0), folder.listFiles());

        // The old list is kept so that, after the switch, its first frame's bitmap can be shown to
        // be released (null).
        ArrayList<LayoutDefinition> old = next.oldSelectedLayoutDefinition;
        // theme3 in the theme filter selects categories.get(3), against which the rebuilt slides
        // are checked.
        next.findViewById(R.id.themefilter).findViewById(R.id.theme3).performClick();
        assertSlides(next, next.categories.get(3), folder.listFiles());
        assertNull(old.get(0).frames.get(0).bitmap);
    }

    @Test
    public void tappingAThumbnailShowsItsSlide() throws Exception {
        NextActivity next = theme();
        ((LinearLayout) next.findViewById(R.id.linear1)).getChildAt(2).performClick();
        ViewGroup slides = (ViewGroup) next.findViewById(R.id.framelayout);
        assertEquals(View.GONE, slides.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, slides.getChildAt(2).getVisibility());
    }

    @Test
    public void previewShowsTheSlidesInTurn() throws Exception {
        NextActivity next = theme();
        ViewGroup slides = (ViewGroup) next.findViewById(R.id.framelayout);
        next.findViewById(R.id.play).performClick();
        long start = android.os.SystemClock.uptimeMillis();
        // Calling getTransformation with explicit times in 20 ms steps drives the animation
        // without waiting for real time.
        for (int time = 0; time <= 1100; time += 20) {
            next.anim.getTransformation(start + time, new Transformation());
            if (time == 600) {
                // Fixes the order: slide 2 is on screen at 600 ms.
                assertEquals(View.VISIBLE, slides.getChildAt(2).getVisibility());
            }
        }
        // By 1100 ms the show has passed on to slide 1 and hidden slide 2.
        assertEquals(View.VISIBLE, slides.getChildAt(1).getVisibility());
        assertEquals(View.GONE, slides.getChildAt(2).getVisibility());
    }

    @Test
    public void rotateTurnsThePhotoInTheShownFrame() throws Exception {
        NextActivity next = theme();
        next.findViewById(R.id.rotation).performClick();
        // Rotation replaces the frame's bitmap, and the image view must show that same new object.
        Bitmap turned = next.oldSelectedLayoutDefinition.get(0).frames.get(0).bitmap;
        assertEquals(120, turned.getWidth());
        assertSame(turned, bitmapOf((ImageView) next.oldSelectedLayoutDefinition.get(0).frames.get(0).imageView));
    }

    @Test
    public void filterAndOriginalActOnThePhotoInTheShownFrame() throws Exception {
        final NextActivity next = theme();
        final ImageView photo = (ImageView) next.oldSelectedLayoutDefinition.get(0).frames.get(0).imageView;
        final Bitmap before = bitmapOf(photo);
        next.findViewById(R.id.layoutfilter1).performClick();
        // The filter finishes later, so this polls until the view holds a different bitmap object.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return bitmapOf(photo) != before;
            }
        });
        // The expected colour is the original pixel mapped through the peach LUT by
        // SlideshowTest.throughLut.
        assertColour(SlideshowTest.throughLut(next, R.drawable.peach, before.getPixel(9, 9)), bitmapOf(photo).getPixel(9, 9));
        // Original (layoutfilter0) restores the pre-filter colour at once, with no wait.
        next.findViewById(R.id.layoutfilter0).performClick();
        assertColour(before.getPixel(9, 9), bitmapOf(photo).getPixel(9, 9));
    }

    @Test
    public void saveRendersEverySlideInItsFrame() throws Exception {
        File folder = photos("DCIM/trip", RED, GREEN, BLUE);
        NextActivity next = slideshow(R.id.themeslideshow, folder).get();
        next.findViewById(R.id.save).performClick();
        File video = SlideshowTest.saved(next);
        // The video is as wide as the screen and 224 high, and its path is registered with the
        // media store.
        assertEquals(MainActivity.width1 + "x224", size(video));
        assertEquals(video.getPath(), SlideshowTest.registered());
        // ffmpeg numbers the extracted frames from 1, so frame i + 1 is checked against photo i in
        // listFiles order.
        run("ffmpeg", "-i", video.getPath(), storage("frames/%d.png").getPath());
        File[] files = folder.listFiles();
        for (int i = 0; i < files.length; i++) {
            Bitmap frame = BitmapFactory.decodeFile(storage("frames/" + (i + 1) + ".png").getPath());
            // The centre pixel at height 112, half of 224, must match the photo's colour.
            assertColour(pixelOf(files[i]), frame.getPixel(MainActivity.width1 / 2, 112));
        }
    }
}
