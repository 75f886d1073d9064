/*
 * Checks the saved-videos list (FolderActivity), its play, share and delete buttons, the
 * VideoPlayer, and the add-music path from VideoPlayer through MusicDisplay to ProgressClass1.
 * videos() opens the list from the main screen's myvideos button. row() reaches one button inside
 * a list row. Videos and songs are written under storage before each screen opens.
 */
package com.Ixradex.SlideShow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** The saved videos, the player and adding music to a video. */
public class VideosTest extends AppTest {

    static FolderActivity videos() {
        MainActivity main = start();
        main.findViewById(R.id.myvideos).performClick();
        FolderActivity folder = follow(main, FolderActivity.class).get();
        // Lets main-looper work posted up to 100 ms ahead run before callers read the list.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        return folder;
    }

    static View row(FolderActivity folder, int position, int button) {
        // getChildAt takes the index among visible rows, which matches the adapter position only
        // while the list is unscrolled.
        return ((ListView) folder.findViewById(R.id.gridView1)).getChildAt(position).findViewById(button);
    }

    /** A Wi-Fi-only tablet has no mobile network: both screens that ask for it still open, with the ad on Wi-Fi. */
    @Test
    public void screensOpenWithoutAMobileNetwork() throws Exception {
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        // A null entry makes getNetworkInfo(TYPE_MOBILE) return null, as on a device with no
        // mobile radio.
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(videos().connected);
        assertTrue(SlideshowTest.plain().connected);
    }

    @Test
    public void listShowsEachSavedMp4ByName() throws Exception {
        video("PhotoSlideShow_Music/Slide01.mp4", 1);
        // A text file beside the video must not be listed; only the .mp4 counts.
        storage("PhotoSlideShow_Music/notes.txt").createNewFile();
        FolderActivity folder = videos();
        assertEquals(1, folder.listView.getAdapter().getCount());
        assertEquals("Slide01.mp4", ((TextView) row(folder, 0, R.id.textslide)).getText().toString());
        assertFalse(texts(folder.getWindow().getDecorView()).contains("No Video Store"));
    }

    @Test
    public void anEmptyFolderSaysNoVideoStore() throws Exception {
        // A folder holding only non-mp4 files counts as empty.
        storage("PhotoSlideShow_Music/notes.txt").createNewFile();
        FolderActivity folder = videos();
        assertEquals(0, folder.listView.getAdapter().getCount());
        assertTrue(texts(folder.getWindow().getDecorView()).contains("No Video Store"));
    }

    @Test
    public void playHandsTheVideoToAVideoViewer() throws Exception {
        video("PhotoSlideShow_Music/Slide01.mp4", 1);
        FolderActivity folder = videos();
        row(folder, 0, R.id.play).performClick();
        // Play hands a content URI from the app's file provider, with read permission granted, to
        // another app instead of playing the file itself.
        Intent view = shadowOf(folder).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        assertEquals("com.Ixradex.SlideShow.myfileprovider", view.getData().getAuthority());
        assertTrue(view.getData().getPath().endsWith("/PhotoSlideShow_Music/Slide01.mp4"));
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("video/mp4", view.getType());
    }

    @Test
    public void shareOpensThePlayerWhichPlaysAndSendsTheVideo() throws Exception {
        File video = video("PhotoSlideShow_Music/Slide01.mp4", 1);
        FolderActivity folder = videos();
        row(folder, 0, R.id.share).performClick();
        // Share opens VideoPlayer first, which must already be playing the file by its path.
        VideoPlayer player = follow(folder, VideoPlayer.class).get();
        VideoView videoView = (VideoView) player.findViewById(R.id.video);
        assertEquals(video.getPath(), shadowOf(videoView).getVideoPath());
        assertTrue(videoView.isPlaying());

        player.findViewById(R.id.share).performClick();
        // The started intent wraps the send intent in EXTRA_INTENT, as Intent.createChooser does.
        Intent send = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.Ixradex.SlideShow.myfileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/PhotoSlideShow_Music/Slide01.mp4"));
    }

    static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deleteAsksThenRemovesTheFileAndItsRow() throws Exception {
        File first = video("PhotoSlideShow_Music/Slide01.mp4", 1);
        File second = video("PhotoSlideShow_Music/Slide02.mp4", 1);
        FolderActivity folder = videos();
        // The row is found through folder.fileName, since the listing order is not assumed.
        int position = folder.fileName.indexOf(first.getName());
        row(folder, position, R.id.delete).performClick();
        // Nothing is removed until the dialog is confirmed.
        assertTrue(first.exists());
        confirm();
        assertFalse(first.exists());
        assertEquals(1, folder.listView.getAdapter().getCount());

        // The file vanishes behind the list's back; deleting it through a long click must keep the
        // row and say that it does not exist.
        second.delete();
        folder.listView.getOnItemLongClickListener().onItemLongClick(folder.listView, row(folder, 0, R.id.slide), 0, 0);
        confirm();
        assertEquals(1, folder.listView.getAdapter().getCount());
        assertTrue(texts(folder.getWindow().getDecorView()).contains("not exist"));
    }

    /** From the player on video, the one song under storage is picked to be muxed in. */
    static ProgressClass1 addMusic(File video) {
        Intent play = new Intent().putExtra("filenew", video.getPath());
        VideoPlayer player = org.robolectric.Robolectric.buildActivity(VideoPlayer.class, play).setup().get();
        player.findViewById(R.id.addmusic).performClick();
        // peek leaves the request in place so that its result can be delivered to the player
        // below.
        Intent pick = shadowOf(player).peekNextStartedActivityForResult().intent;
        MusicDisplay musicDisplay = follow(player, MusicDisplay.class).get();
        ((ListView) musicDisplay.findViewById(R.id.list)).performItemClick(null, 0, 0);
        // The result carries no data; the next test checks that ProgressClass1's pathaudio equals
        // the static NextActivity.pa.
        shadowOf(player).receiveResult(pick, Activity.RESULT_OK, null);
        return follow(player, ProgressClass1.class).get();
    }

    @Test
    public void addMusicMuxesItIntoANewVideoAndPlaysThat() throws Exception {
        final File video = video("PhotoSlideShow_Music/Slide01.mp4", 3);
        music("Music/short.mp3", 1);
        final ProgressClass1 progress = addMusic(video);
        assertEquals(NextActivity.pa, progress.pathaudio);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The original video is deleted once the new one is made, so its disappearance
                // marks the end of the mux.
                return !video.exists();
            }
        });
        VideoPlayer result = follow(progress, VideoPlayer.class).get();
        assertEquals(progress.fnew.getPath(), result.path);
        String probed = probe(progress.fnew);
        // probed is also the failure message, so a mismatch shows the whole probe output.
        assertTrue(probed, probed.startsWith("video,audio 75,3.0"));
    }

    @Test
    public void musicThatCannotBeOpenedLeavesTheVideoAsItWas() throws Exception {
        File video = video("PhotoSlideShow_Music/Slide01.mp4", 3);
        FileOutputStream song = new FileOutputStream(storage("Music/broken.mp3"));
        // Plain text saved as .mp3, which ffmpeg cannot open as audio.
        song.write("not audio".getBytes());
        song.close();
        final ProgressClass1 progress = addMusic(video);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Here the original is never deleted, so the wait ends when ProgressClass1 starts
                // its next screen.
                return shadowOf(progress).peekNextStartedActivity() != null;
            }
        });
        VideoPlayer result = follow(progress, VideoPlayer.class).get();
        assertEquals(video.getPath(), result.path);
        assertTrue(video.exists());
        // The failure leaves the original in place and no new file behind, and a toast reports it.
        assertFalse(progress.fnew.exists());
        assertEquals("Music could not be added", ShadowToast.getTextOfLatestToast());
    }
}
