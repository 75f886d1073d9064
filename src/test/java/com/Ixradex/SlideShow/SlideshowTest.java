/*
 * Drives the plain slideshow through Robolectric as a user would, from the start screen through
 * the folder list to the slideshow screen, and on to editing, picking music and saving. AppTest's
 * helpers make the photos, songs and videos on the spot. Each test builds its own folder of
 * one-colour photos, so a pixel of a slide or thumbnail can be traced back to its file within
 * assertColour's JPEG tolerance. Hand-offs made through static fields, such as MainActivity.check
 * and NextActivity.file, check and pa, are read directly, and saved videos are checked with
 * ffprobe.
 */
package com.Ixradex.SlideShow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/** The plain slideshow, from the start screen to the saved video. */
public class SlideshowTest extends AppTest {

    /**
     * Three photos, red, green and blue, in DCIM/trip, opened from the plain slideshow button.
     */
    static NextActivity plain() throws Exception {
        return slideshow(R.id.slideshow, photos("DCIM/trip", RED, GREEN, BLUE)).get();
    }

    /**
     * The bitmap the large slide view shows, for identity checks against photo[i].
     */
    static Bitmap shown(NextActivity next) {
        return ((BitmapDrawable) ((ImageView) next.findViewById(R.id.imageori)).getDrawable()).getBitmap();
    }

    @Test
    public void plainSlideshowOpensOnTheFolderOverItsBlurredFirstPhoto() throws Exception {
        File folder = photos("DCIM/trip", RED, GREEN, BLUE);
        NextActivity next = slideshow(R.id.slideshow, folder).get();

        // The plain button sets check to 0, and the start screen records the display size that
        // NextActivity's resources report.
        assertEquals(0, MainActivity.check);
        assertEquals(next.getResources().getDisplayMetrics().widthPixels, MainActivity.width1);
        assertEquals(next.getResources().getDisplayMetrics().heightPixels, MainActivity.height);
        // Listed again in listFiles order, the order AllFolder used, so thumbnail i is compared
        // with file i at its centre pixel (100,100).
        File[] files = folder.listFiles();
        assertEquals(3, AllFolder.photoicon.length);
        assertEquals(3, ((LinearLayout) next.findViewById(R.id.linear1)).getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(200, AllFolder.photoicon[i].getWidth());
            assertColour(pixelOf(files[i]), AllFolder.photoicon[i].getPixel(100, 100));
        }
        // The first slide is shown as the very bitmap held in photo[0], not a copy.
        assertSame(next.photo[0], shown(next));
        // The background is a screen-wide bitmap 100 px shorter than the screen; blurring a
        // one-colour photo keeps its colour, so pixel (10,10) still matches the first file.
        Bitmap background = ((BitmapDrawable) next.findViewById(R.id.mainlayout).getBackground()).getBitmap();
        assertEquals(MainActivity.width1, background.getWidth());
        assertEquals(MainActivity.height - 100, background.getHeight());
        assertColour(pixelOf(files[0]), background.getPixel(10, 10));
    }

    @Test
    public void foldersHoldingAnythingButPhotosAreNotOffered() throws Exception {
        photos("DCIM/trip", RED);
        // Mixed holds a photo and a song, so it is left out; the storage root and DCIM hold
        // folders, so only DCIM/trip is offered.
        photos("Mixed", RED);
        music("Mixed/song.mp3", 1);
        MainActivity main = start();
        main.findViewById(R.id.slideshow).performClick();
        AllFolder allFolder = follow(main, AllFolder.class).get();
        assertEquals(1, allFolder.folders.size());
        assertEquals(storage("DCIM/trip"), allFolder.folders.get(0));
    }

    @Test
    public void tappingAThumbnailSelectsItsSlide() throws Exception {
        // The third thumbnail makes slide 2 the current one, in field in, and shows it.
        NextActivity next = plain();
        ((LinearLayout) next.findViewById(R.id.linear1)).getChildAt(2).performClick();
        assertEquals(2, next.in);
        assertSame(next.photo[2], shown(next));
    }

    /**
     * Robolectric's own animation runner loses count when an animation restarts itself, as the
     * preview's does, so the display's frame clock is played here: a frame every 20 ms.
     */
    @Test
    public void previewStepsBackThroughTheSlidesOnePerSlideTimeThenStops() throws Exception {
        NextActivity next = plain();
        next.findViewById(R.id.play).performClick();
        ArrayList<Bitmap> seen = new ArrayList<Bitmap>();
        ArrayList<Integer> when = new ArrayList<Integer>();
        seen.add(shown(next));
        long start = android.os.SystemClock.uptimeMillis();
        // Plays 2000 ms in 20 ms frames; each time the shown bitmap changes, it and the time are
        // recorded and checked to be the current slide.
        for (int time = 0; time <= 2000; time += 20) {
            next.anim.getTransformation(start + time, new android.view.animation.Transformation());
            if (time == 0) {
                assertEquals(View.VISIBLE, next.findViewById(R.id.stop).getVisibility());
            }
            if (shown(next) != seen.get(seen.size() - 1)) {
                seen.add(shown(next));
                when.add(time);
                assertSame(next.photo[next.in], shown(next));
            }
        }
        // From slide 0 the preview goes to slide 2, then to slide 1, then ends: three bitmaps seen
        // in all.
        assertEquals(3, seen.size());
        assertSame(next.photo[2], seen.get(1));
        assertSame(next.photo[1], seen.get(2));
        // At 500 ms per slide the changes fall at 500 and 1000 ms, allowing one and then two 20 ms
        // frames of lag.
        assertEquals(500, when.get(0), 20);
        assertEquals(1000, when.get(1), 40);
        assertTrue(next.anim.hasEnded());
        // Once the preview has ended, play shows again and stop is hidden.
        assertEquals(View.VISIBLE, next.findViewById(R.id.play).getVisibility());
        assertEquals(View.GONE, next.findViewById(R.id.stop).getVisibility());
    }

    @Test
    public void timeDialogStoresTheChoiceAndSetsThePreviewTime() throws Exception {
        NextActivity next = plain();
        next.findViewById(R.id.time).performClick();
        // style3 is stored as choice 2 under "textstyle" and gives 2000 ms per slide, and the
        // dialog closes.
        ShadowDialog.getLatestDialog().findViewById(R.id.style3).performClick();
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(next).getInt("textstyle", -1));
        assertEquals(2000, next.anim.getDuration());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rotateTurnsTheCurrentSlideAndItsUnfilteredCopy() throws Exception {
        NextActivity next = plain();
        next.findViewById(R.id.rotation).performClick();
        // A quarter turn makes the 160x120 slide 120 wide and its unfiltered copy photonew 160
        // high, while slide 1 keeps its 160 width.
        assertEquals(120, next.photo[0].getWidth());
        assertEquals(160, next.photonew[0].getHeight());
        assertSame(next.photo[0], shown(next));
        assertEquals(160, next.photo[1].getWidth());
    }

    /** The colour a LUT strip gives: red picks the slice, blue the column in it, green the row. */
    static int throughLut(NextActivity next, int lut, int colour) {
        // Each channel is cut to 0..15 by rounding c*15/255; e.g. rgb(200,40,40) gives red 12,
        // green 2 and blue 2, so the strip is read at (2 + 16*12, 2) = (194, 2). The red and blue
        // of the pixel found are then swapped.
        Bitmap strip = BitmapFactory.decodeResource(next.getResources(), lut);
        int pixel = strip.getPixel(Math.round(Color.blue(colour) * 15 / 255f) + 16 * Math.round(Color.red(colour) * 15 / 255f),
                Math.round(Color.green(colour) * 15 / 255f));
        return Color.rgb(Color.blue(pixel), Color.green(pixel), Color.red(pixel));
    }

    @Test
    public void filterMapsTheSlideThroughItsLutAndOriginalRestoresIt() throws Exception {
        final NextActivity next = plain();
        next.findViewById(R.id.filter).performClick();
        assertEquals(View.VISIBLE, next.findViewById(R.id.filterhorizontal).getVisibility());
        next.findViewById(R.id.layoutfilter5).performClick();
        // The filter finishes later; photo[0] becoming a bitmap apart from photonew[0] shows that
        // it has landed.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return next.photo[0] != next.photonew[0];
            }
        });
        int before = next.photonew[0].getPixel(50, 50);
        // The filter works from the unfiltered copy, so the expected colour is that copy's pixel
        // passed through the vintage strip.
        assertColour(throughLut(next, R.drawable.lut_vintage, before), next.photo[0].getPixel(50, 50));
        assertSame(next.photo[0], shown(next));

        next.findViewById(R.id.layoutfilter8).performClick();
        // photo[0] already differs from photonew[0] here, so the wait is for the exact
        // black-and-white colour instead.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return next.photo[0].getPixel(50, 50) == throughLut(next, R.drawable.lut_bw_contrast, next.photonew[0].getPixel(50, 50));
            }
        });
        // Original needs no wait: it puts photonew back as the shown slide at once.
        next.findViewById(R.id.layoutfilter0).performClick();
        assertSame(next.photonew[0], next.photo[0]);
        assertSame(next.photo[0], shown(next));
    }

    @Test
    public void backgroundIsBlackBlurOrWhite() throws Exception {
        NextActivity next = plain();
        View slide = next.findViewById(R.id.mainlayout);
        // Dialog items 0, 1 and 2 give black, the blurred photo and white, tried out of order.
        int[] items = {0, 2, 1};
        for (int item : items) {
            next.findViewById(R.id.setting).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
            if (item == 1) {
                // Blur reuses the drawable made when the screen opened.
                assertSame(next.drawable, slide.getBackground());
            } else {
                assertEquals(item == 0 ? Color.BLACK : Color.WHITE, ((ColorDrawable) slide.getBackground()).getColor());
            }
        }
    }

    @Test
    public void editReplacesTheSlideAndItsThumbnailAndRemovesTheFile() throws Exception {
        ActivityController<NextActivity> controller = slideshow(R.id.slideshow, photos("DCIM/trip", RED, GREEN));
        NextActivity next = controller.get();
        ((LinearLayout) next.findViewById(R.id.linear1)).getChildAt(1).performClick();
        // Slide 1 was just selected, so Edit is started with position 1.
        next.findViewById(R.id.edit).performClick();
        Intent intent = shadowOf(next).peekNextStartedActivity();
        assertEquals(1, intent.getIntExtra("position", -1));
        Edit edit = follow(next, Edit.class).get();
        long now = android.os.SystemClock.uptimeMillis();
        // A one-finger drag of 150 px to the right before Done.
        edit.imageView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        edit.imageView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 250, 100, 0));
        edit.imageView.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 250, 100, 0));
        edit.findViewById(R.id.done).performClick();
        assertTrue(edit.isFinishing());
        File file = new File(NextActivity.file);
        assertTrue(file.exists());

        Bitmap old = next.photo[1];
        // Pausing and resuming the slideshow is what takes in the edit left in the static fields.
        controller.pause().resume();
        assertNotSame(old, next.photo[1]);
        // The edited slide has Edit's view width; the photo was moved right, so its colour sits in
        // the middle while black shows at x = 20 on the left.
        assertEquals(edit.imageView.getWidth(), next.photo[1].getWidth());
        int middle = next.photo[1].getHeight() / 2;
        assertColour(old.getPixel(50, 50), next.photo[1].getPixel(next.photo[1].getWidth() / 2, middle));
        assertColour(Color.BLACK, next.photo[1].getPixel(20, middle));
        // The edit becomes the unfiltered copy too and gets a 200-wide thumbnail shown in the
        // strip; the file is deleted and check is cleared.
        assertSame(next.photo[1], next.photonew[1]);
        assertEquals(200, next.photoicon[1].getWidth());
        assertSame(next.photoicon[1], ((BitmapDrawable) ((ImageView) ((LinearLayout) next.findViewById(R.id.linear1)).getChildAt(1)).getDrawable()).getBitmap());
        assertFalse(file.exists());
        assertEquals(0, NextActivity.check);
    }

    @Test
    public void leavingWithoutDoneChangesNothing() throws Exception {
        ActivityController<NextActivity> controller = slideshow(R.id.slideshow, photos("DCIM/trip", RED));
        NextActivity next = controller.get();
        Bitmap old = next.photo[0];
        next.findViewById(R.id.edit).performClick();
        // Back skips Done, so check is never set and the resume keeps the same bitmap.
        follow(next, Edit.class).get().onBackPressed();
        controller.pause().resume();
        assertSame(old, next.photo[0]);
    }

    /**
     * Waits until the slideshow starts its next screen, which must be VideoPlayer, and returns the
     * path of the video it plays.
     */
    static File saved(final NextActivity next) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(next).peekNextStartedActivity() != null;
            }
        });
        return new File(follow(next, VideoPlayer.class).get().path);
    }

    /** The path of the one video that the device's media store was given. */
    static String registered() {
        // HostApplication's media store records each insert, and exactly one is expected.
        LegacyMediaStore mediaStore = ((HostApplication) RuntimeEnvironment.getApplication()).mediaStore;
        assertEquals(1, mediaStore.inserted.size());
        return mediaStore.inserted.get(0).getAsString(android.provider.MediaStore.MediaColumns.DATA);
    }

    @Test
    public void saveEncodesEverySlideAtTheTimeChosenAndOpensTheVideo() throws Exception {
        NextActivity next = plain();
        next.findViewById(R.id.save).performClick();
        // Item 0 of the save dialog is the screen-sized video, unlike the square item 1 of the
        // next test.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        File video = saved(next);
        assertEquals(storage("PhotoSlideShow_Music"), video.getParentFile());
        // Only a video stream, with 3 frames over 1.5 s, one frame per slide at 500 ms each; no
        // photo_test_image folder is left behind.
        assertEquals("video 3,1.500000", probe(video));
        assertFalse(storage("photo_test_image").exists());
        assertEquals(video.getPath(), registered());
    }

    @Test
    public void instagramSizeSavesSquareFrames() throws Exception {
        NextActivity next = plain();
        next.findViewById(R.id.save).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        File video = saved(next);
        // Square frames take the screen width for both sides.
        assertEquals(MainActivity.width1 + "x" + MainActivity.width1, size(video));
    }

    @Test
    public void musicIsPickedPlayedAndMuxedCutToTheVideo() throws Exception {
        // A 10 s tone, longer than the 1.5 s video, so the mux has to cut it.
        File song = music("Music/song.mp3", 10);
        final NextActivity next = plain();
        next.findViewById(R.id.music).performClick();
        // The pick Intent is kept so that the result can be handed back with receiveResult.
        Intent pick = shadowOf(next).peekNextStartedActivityForResult().intent;
        MusicDisplay musicDisplay = follow(next, MusicDisplay.class).get();
        ((ListView) musicDisplay.findViewById(R.id.list)).performItemClick(null, 0, 0);
        assertEquals(song.getPath(), NextActivity.pa);
        assertTrue(musicDisplay.isFinishing());
        // Delivers MusicDisplay's result; the music icon then shows that the pick was taken.
        shadowOf(next).receiveResult(pick, android.app.Activity.RESULT_OK, null);
        assertTrue(((ImageView) next.findViewById(R.id.music1)).getDrawable() != null);

        next.findViewById(R.id.play).performClick();
        // One animation tick starts the song, and stop pauses it.
        next.anim.getTransformation(android.os.SystemClock.uptimeMillis(), new android.view.animation.Transformation());
        assertTrue(next.mediaplayer.isPlaying());
        next.findViewById(R.id.stop).performClick();
        assertFalse(next.mediaplayer.isPlaying());

        next.findViewById(R.id.save).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // next.f is set while saving; its 1500 ms duration is then registered, because
        // Robolectric's metadata retriever does not read real files.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return next.f != null;
            }
        });
        duration(next.f, 1500);
        File video = saved(next);
        String probed = probe(video);
        // Video plus audio, 3 frames and 1.5 s long, so the 10 s song was cut; f is deleted and
        // the muxed video is the one registered.
        assertTrue(probed, probed.startsWith("video,audio 3,1.5"));
        assertFalse(next.f.exists());
        assertEquals(video.getPath(), registered());
    }

    @Test
    public void backClosesAnOpenStripFirstThenAsksBeforeLeaving() throws Exception {
        NextActivity next = plain();
        View decor = next.getWindow().getDecorView();
        next.findViewById(R.id.filter).performClick();
        // Back with the filter strip open only hides the strip; the exit question does not show.
        next.onBackPressed();
        // Idling the main looper lets posted view changes and the snackbar appear before texts
        // reads the window.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, next.findViewById(R.id.filterhorizontal).getVisibility());
        assertFalse(texts(decor).contains("Do you want to exit?"));

        next.findViewById(R.id.back).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(texts(decor).contains("Do you want to exit?"));
        assertFalse(next.isFinishing());
        // Cleared first, so the 1 seen after the snackbar action proves the action set it, and
        // only then does the screen finish.
        MainActivity.i = 0;
        decor.findViewById(android.support.design.R.id.snackbar_action).performClick();
        assertEquals(1, MainActivity.i);
        assertTrue(next.isFinishing());
    }
}
