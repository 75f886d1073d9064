/*
 * Finds, when created, every folder under external storage whose entries are all JPEG or PNG
 * files, by running the recursive find with a photo-only filter, and lists those folders. The
 * folders list backs the adapter, so the click handler can map a list position back to its File.
 * Tapping a folder decodes each of its entries into a 200x200 thumbnail and stores them in the
 * static photoicon, which outlives this screen. It then starts NextActivity with the folder path
 * in extra "filenew".
 */
package com.Ixradex.SlideShow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
 * Lists the folders under external storage that hold photos and nothing else. Picking one makes
 * a 200x200 thumbnail per file, in listFiles order, and opens NextActivity on the folder.
 */
public class AllFolder extends Activity {
    public static Bitmap[] photoicon;
    ListView listView;
    ArrayList<File> folders = new ArrayList<File>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filelist);
        listView = (ListView) findViewById(R.id.list);

        find(Environment.getExternalStorageDirectory(), new FileFilter() {

            @Override
            public boolean accept(File dir) {
                // Called on every entry find reaches, plain files included: a plain file has no
                // listing, so listFiles gives null and it is rejected, as is an empty folder.
                File[] files = dir.listFiles();
                if (files == null || files.length == 0) {
                    return false;
                }
                // A single entry with any other ending, a subfolder among them, rejects the whole
                // folder; lower-casing the name lets "A.JPG" count.
                for (File file : files) {
                    String name = file.getName().toLowerCase();
                    if (!(name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                        return false;
                    }
                }
                return true;
            }
        }, folders);
        listView.setAdapter(new ArrayAdapter<File>(this, android.R.layout.simple_list_item_1, folders));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String folder = folders.get(position).getPath();
                File[] files = new File(folder).listFiles();
                // Sized from a fresh listing, so photoicon[i] matches entry i in listFiles order;
                // each photo is stretched to 200x200 whatever its shape, e.g. a 160x120 photo is
                // scaled 1.25 across and about 1.67 down.
                photoicon = new Bitmap[files.length];
                for (int i = 0; i < files.length; i++) {
                    photoicon[i] = Bitmap.createScaledBitmap(
                            BitmapFactory.decodeFile(files[i].getPath()), 200, 200, true);
                }
                Intent intent = new Intent(AllFolder.this, NextActivity.class);
                intent.putExtra("filenew", folder);
                startActivity(intent);
            }
        });
    }

    /**
     * Adds each file or folder under dir that filter accepts to found, searching every folder.
     */
    static void find(File dir, FileFilter filter, ArrayList<File> found) {
        File[] files = dir.listFiles();
        // An unreadable folder lists as null and ends that branch; each entry is tested before its
        // folder is searched, so a folder lands in found ahead of the folders inside it.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (filter.accept(file)) {
                found.add(file);
            }
            if (file.isDirectory()) {
                find(file, filter, found);
            }
        }
    }
}
