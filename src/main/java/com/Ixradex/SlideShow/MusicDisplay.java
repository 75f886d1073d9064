/*
 * Searches external storage with AllFolder.find and a filter that accepts names ending in mp3,
 * m4a, aac, wav or ogg, in any case, then lists the matches. A tap stores the chosen path in the
 * static NextActivity.pa rather than in the result Intent, sets RESULT_OK and closes. Callers read
 * pa when the result arrives; leaving by back sets no result.
 */
package com.Ixradex.SlideShow;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

/**
 * Lists the audio files under external storage. The pick goes back through NextActivity.pa with
 * RESULT_OK.
 */
public class MusicDisplay extends Activity {
    ListView listView;
    ArrayList<File> songs = new ArrayList<File>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filelist);
        listView = (ListView) findViewById(R.id.list);

        AllFolder.find(Environment.getExternalStorageDirectory(), new FileFilter() {

            @Override
            public boolean accept(File file) {
                String name = file.getName().toLowerCase();
                return name.endsWith(".mp3") || name.endsWith(".m4a") || name.endsWith(".aac")
                        || name.endsWith(".wav") || name.endsWith(".ogg");
            }
        }, songs);
        listView.setAdapter(new ArrayAdapter<File>(this, android.R.layout.simple_list_item_1, songs));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Set before finish, so pa already holds the path when the caller's
                // onActivityResult runs.
                NextActivity.pa = songs.get(position).getPath();
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
