/*
 * Shows the slide held in the static NextActivity.ph in a TouchImageView for panning and zooming.
 * Done renders the view, as drawn, into a bitmap of the view's size and writes it as a quality-90
 * JPEG to Imagetovideocheck/edit<position>.jpg. Only when the write succeeds does it set
 * NextActivity.file and then NextActivity.check to 1, for NextActivity to pick up; the screen
 * closes either way.
 */
package com.Ixradex.SlideShow;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.Ixradex.SlideShow.Model.TouchImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Moves and zooms the slide from NextActivity.ph. Done saves what the view shows to a JPEG and
 * hands its path back through NextActivity.file with NextActivity.check = 1; back changes nothing.
 */
public class Edit extends Activity {
    TouchImageView imageView;
    int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit);
        // Used only to name the output file, e.g. position 1 gives edit1.jpg; without the extra it
        // is 0.
        position = getIntent().getIntExtra("position", 0);
        imageView = (TouchImageView) findViewById(R.id.editimage);
        imageView.setImageBitmap(NextActivity.ph);

        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Drawing the view rather than the photo keeps the crop, pan and zoom; parts the
                // photo no longer covers come out as whatever the view draws there.
                Bitmap bitmap = Bitmap.createBitmap(imageView.getWidth(), imageView.getHeight(),
                        Bitmap.Config.ARGB_8888);
                imageView.draw(new Canvas(bitmap));
                File dir = new File(Environment.getExternalStorageDirectory(), "Imagetovideocheck");
                dir.mkdirs();
                File file = new File(dir, "edit" + position + ".jpg");
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.close();
                    NextActivity.file = file.getPath();
                    NextActivity.check = 1;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                finish();
            }
        });
    }
}
