// Stand-in for the device around the app under Robolectric: named as the application in
// src/test/resources/robolectric.properties, it registers the device's media store
// (LegacyMediaStore) for every run, the start command's and the tests'.
package com.Ixradex.SlideShow;

import android.app.Application;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowContentResolver;

public class HostApplication extends Application {
    public final LegacyMediaStore mediaStore = new LegacyMediaStore();

    public void onCreate() {
        super.onCreate();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, mediaStore);
    }
}
