package com.Ixradex.SlideShow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.concurrent.Callable;

/** Jobs 15 to 20: the saved videos, the player and adding music to a video. */
public class VideosTest extends AppTest {

    static FolderActivity videos() {
        MainActivity main = start();
        main.findViewById(R.id.myvideos).performClick();
        FolderActivity folder = follow(main, FolderActivity.class).get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        return folder;
    }

    static View row(FolderActivity folder, int position, int button) {
        return ((ListView) folder.findViewById(R.id.gridView1)).getChildAt(position).findViewById(button);
    }

    @Test
    public void listShowsEachSavedMp4ByName() throws Exception {
        video("PhotoSlideShow_Music/Slide01.mp4", 1);
        storage("PhotoSlideShow_Music/notes.txt").createNewFile();
        FolderActivity folder = videos();
        assertEquals(1, folder.listView.getAdapter().getCount());
        assertEquals("Slide01.mp4", ((TextView) row(folder, 0, R.id.textslide)).getText().toString());
        assertFalse(texts(folder.getWindow().getDecorView()).contains("No Video Store"));
    }

    @Test
    public void anEmptyFolderSaysNoVideoStore() throws Exception {
        storage("PhotoSlideShow_Music/notes.txt").createNewFile();
        FolderActivity folder = videos();
        assertEquals(0, folder.listView.getAdapter().getCount());
        assertTrue(texts(folder.getWindow().getDecorView()).contains("No Video Store"));
    }

    @Test
    public void playHandsTheVideoToAVideoViewer() throws Exception {
        File video = video("PhotoSlideShow_Music/Slide01.mp4", 1);
        FolderActivity folder = videos();
        row(folder, 0, R.id.play).performClick();
        Intent view = shadowOf(folder).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(video.getPath(), view.getData().getPath());
        assertEquals("video/mp4", view.getType());
    }

    @Test
    public void shareOpensThePlayerWhichPlaysAndSendsTheVideo() throws Exception {
        File video = video("PhotoSlideShow_Music/Slide01.mp4", 1);
        FolderActivity folder = videos();
        row(folder, 0, R.id.share).performClick();
        VideoPlayer player = follow(folder, VideoPlayer.class).get();
        VideoView videoView = (VideoView) player.findViewById(R.id.video);
        assertEquals(video.getPath(), shadowOf(videoView).getVideoPath());
        assertTrue(videoView.isPlaying());

        player.findViewById(R.id.share).performClick();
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
        int position = folder.fileName.indexOf(first.getName());
        row(folder, position, R.id.delete).performClick();
        assertTrue(first.exists());
        confirm();
        assertFalse(first.exists());
        assertEquals(1, folder.listView.getAdapter().getCount());

        second.delete();
        folder.listView.getOnItemLongClickListener().onItemLongClick(folder.listView, row(folder, 0, R.id.slide), 0, 0);
        confirm();
        assertEquals(1, folder.listView.getAdapter().getCount());
        assertTrue(texts(folder.getWindow().getDecorView()).contains("not exist"));
    }

    @Test
    public void addMusicMuxesItIntoANewVideoAndPlaysThat() throws Exception {
        final File video = video("PhotoSlideShow_Music/Slide01.mp4", 3);
        music("Music/short.mp3", 1);
        Intent play = new Intent().putExtra("filenew", video.getPath());
        VideoPlayer player = org.robolectric.Robolectric.buildActivity(VideoPlayer.class, play).setup().get();
        player.findViewById(R.id.addmusic).performClick();
        Intent pick = shadowOf(player).peekNextStartedActivityForResult().intent;
        MusicDisplay musicDisplay = follow(player, MusicDisplay.class).get();
        ((ListView) musicDisplay.findViewById(R.id.list)).performItemClick(null, 0, 0);
        shadowOf(player).receiveResult(pick, Activity.RESULT_OK, null);

        final ProgressClass1 progress = follow(player, ProgressClass1.class).get();
        assertEquals(NextActivity.pa, progress.pathvideo2);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !video.exists();
            }
        });
        VideoPlayer result = follow(progress, VideoPlayer.class).get();
        assertEquals(progress.fnew.getPath(), result.path);
        String probed = probe(progress.fnew);
        assertTrue(probed, probed.startsWith("video,audio 75,3.0"));
    }
}
