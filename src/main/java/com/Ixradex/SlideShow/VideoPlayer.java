/*
 * Plays the file named by extra "filenew" with playback controls and keeps its path for both
 * buttons. Share wraps the file in a content URI from the FileProvider with authority
 * <package>.myfileprovider and offers it through a chooser. Add music starts MusicDisplay under
 * request code 200. When that returns RESULT_OK, the video path and the song path left in
 * NextActivity.pa go to ProgressClass1, and this screen closes.
 */
package com.Ixradex.SlideShow;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import java.io.File;

/**
 * Plays the video in extra "filenew". Share sends it to other apps; add music picks a song and
 * has ProgressClass1 mux it into the video.
 */
public class VideoPlayer extends Activity {
    VideoView videoView;
    String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoplayer);
        path = getIntent().getStringExtra("filenew");

        videoView = (VideoView) findViewById(R.id.video);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(path);
        videoView.start();

        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A content URI with a read grant lets the receiving app open the file without
                // access to this app's storage.
                Uri uri = FileProvider.getUriForFile(VideoPlayer.this,
                        getPackageName() + ".myfileprovider", new File(path));
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("video/mp4");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, "Share video"));
            }
        });
        findViewById(R.id.addmusic).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(VideoPlayer.this, MusicDisplay.class), 200);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or any other request, leaves the player as it is.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, ProgressClass1.class);
            intent.putExtra("file", path);
            intent.putExtra("audio", NextActivity.pa);
            startActivity(intent);
            finish();
        }
    }
}
