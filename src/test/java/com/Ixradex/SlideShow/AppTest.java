package com.Ixradex.SlideShow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

/** Helpers shared by the tests: media made on the spot, and the app's screens followed as a user goes. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** Each test has its own external storage, so FileProvider's roots are not kept from another. */
    @Before
    public void device() {
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<String, Object>());
    }

    static File storage(String path) {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        return file;
    }

    /** A folder of JPEG photos, each 160x120 and of one colour. */
    static File photos(String folder, int... colours) throws Exception {
        for (int i = 0; i < colours.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colours[i]);
            FileOutputStream out = new FileOutputStream(storage(folder + "/photo" + i + ".jpg"));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            out.close();
        }
        return storage(folder);
    }

    /** Runs a command of the machine's ffmpeg tools and returns what it prints. */
    static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        process.getOutputStream().close();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        StringBuilder text = new StringBuilder();
        for (String line; (line = reader.readLine()) != null; ) {
            text.append(line).append('\n');
        }
        assertEquals(text.toString(), 0, process.waitFor());
        return text.toString().trim();
    }

    /** A tone of the given length, registered with Robolectric's media player under both of its names. */
    static File music(String path, int seconds) throws Exception {
        File file = storage(path);
        run("ffmpeg", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, file.getPath());
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), info);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(file.getPath())), info);
        return file;
    }

    /** A silent video of the given length, with its duration registered with Robolectric. */
    static File video(String path, int seconds) throws Exception {
        File file = storage(path);
        run("ffmpeg", "-y", "-f", "lavfi", "-i", "color=c=blue:s=64x48:d=" + seconds, file.getPath());
        duration(file, seconds * 1000);
        return file;
    }

    static void duration(File video, long millis) {
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
    }

    /** Stream types, frame count and duration that ffprobe reads from a video. */
    static String probe(File video) throws Exception {
        String streams = run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type",
                "-of", "csv=p=0", video.getPath()).replace('\n', ',');
        return streams + " " + run("ffprobe", "-v", "error", "-count_frames", "-select_streams", "v:0",
                "-show_entries", "stream=nb_read_frames:format=duration", "-of", "csv=p=0", video.getPath())
                .replace('\n', ',');
    }

    /** The width x height of a video's frames. */
    static String size(File video) throws Exception {
        return run("ffprobe", "-v", "error", "-show_entries", "stream=width,height", "-of", "csv=p=0:s=x", video.getPath());
    }

    /** Lets the main thread work, while the app's background tasks run, until done says so. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue("timed out", done.call());
    }

    /** Starts the screen that from last started, after checking that it is of the given class. */
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** From the start screen, one of the two slideshows, opened on the folder of photos. */
    static ActivityController<NextActivity> slideshow(int button, File folder) {
        MainActivity main = start();
        main.findViewById(button).performClick();
        AllFolder allFolder = follow(main, AllFolder.class).get();
        ListView list = (ListView) allFolder.findViewById(R.id.list);
        list.performItemClick(null, allFolder.folders.indexOf(folder), 0);
        return follow(allFolder, NextActivity.class);
    }

    /** The texts shown under view, to find a snackbar's words. */
    static ArrayList<String> texts(View view) {
        ArrayList<String> texts = new ArrayList<String>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    static int[] pixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    static int pixelOf(File photo) {
        return BitmapFactory.decodeFile(photo.getPath()).getPixel(5, 5);
    }

    /** Colours equal but for JPEG's small errors. */
    static void assertColour(int expected, int actual) {
        for (int shift = 0; shift < 24; shift += 8) {
            assertTrue(Integer.toHexString(actual) + " is not " + Integer.toHexString(expected),
                    Math.abs(((expected >> shift) & 0xFF) - ((actual >> shift) & 0xFF)) <= 8);
        }
    }

    static final int RED = Color.rgb(200, 40, 40), GREEN = Color.rgb(40, 200, 40), BLUE = Color.rgb(40, 40, 200);
}
