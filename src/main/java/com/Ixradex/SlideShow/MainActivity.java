package com.Ixradex.SlideShow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * The start screen. It records the screen size for the slideshow screen and leads to a plain
 * slideshow (check 0), a theme slideshow (check 1) and the saved videos.
 */
public class MainActivity extends Activity {
    static int check = 0;
    /** Set to 1 by NextActivity when leaving the slideshow screen is confirmed. */
    static int i = 0;
    static int width1, height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        width1 = displaymetrics.widthPixels;
        height = displaymetrics.heightPixels;

        findViewById(R.id.slideshow).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                check = 0;
                startActivity(new Intent(MainActivity.this, AllFolder.class));
            }
        });
        findViewById(R.id.themeslideshow).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                check = 1;
                startActivity(new Intent(MainActivity.this, AllFolder.class));
            }
        });
        findViewById(R.id.myvideos).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, FolderActivity.class));
            }
        });
    }
}
