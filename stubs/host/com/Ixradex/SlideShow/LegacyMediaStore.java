// Stand-in for the media store of a device whose apps keep the legacy storage this app targets:
// it takes the file path that Robolectric's own newer media provider refuses, and keeps what it
// is given. HostApplication registers it for every run under Robolectric.
package com.Ixradex.SlideShow;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

public class LegacyMediaStore extends ContentProvider {
    public final ArrayList<ContentValues> inserted = new ArrayList<ContentValues>();

    public boolean onCreate() {
        return true;
    }

    public Uri insert(Uri uri, ContentValues values) {
        inserted.add(values);
        return Uri.withAppendedPath(uri, String.valueOf(inserted.size()));
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return null;
    }

    public String getType(Uri uri) {
        return null;
    }

    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
