/*
 * Turns the photos in the folder named by the "filenew" extra into a slide-show video. In plain
 * mode the current photo is shown in imageori over a blurred, black or white background. When
 * MainActivity.check is 1, each photo is placed in a framed theme layout instead. Thumbnail taps,
 * rotation, ten colour-lookup filters, a per-slide time, music and a preview animation all work on
 * the shared slide arrays and the index of the current slide. Saving draws every slide to numbered
 * JPEGs and encodes them with ffmpeg in MyAsyncTask1. If music was picked, MyAsyncTask muxes it in
 * before the result opens in VideoPlayer.
 */
package com.Ixradex.SlideShow;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsic3DLUT;
import android.renderscript.ScriptIntrinsicBlur;
import android.renderscript.Type;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.Ixradex.SlideShow.Model.Frame;
import com.Ixradex.SlideShow.Model.LayoutDefinition;
import com.Ixradex.SlideShow.Model.TouchImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.netcompss.ffmpeg4android.GeneralUtils;
import com.netcompss.loader.LoadJNI;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Besides its own button listeners, the activity is the click listener for every thumbnail. Each
 * thumbnail's view id is its slide index, and onClick(View) maps that id back to a slide.
 */
public class NextActivity extends Activity implements View.OnClickListener {
    /**
     * Read only in onActivityResult, after MusicDisplay returns RESULT_OK for request 200, where
     * it is copied into pathaudio.
     */
    public static String pa;
    /**
     * Set to the current slide's bitmap just before Edit is started from the edit button.
     */
    public static Bitmap ph;
    /**
     * The five theme categories built by getDefntList, in the order the theme buttons index them.
     */
    ArrayList<ArrayList<LayoutDefinition>> categories;
    /**
     * Per-slide copies of the chosen category's definitions, one per file in mediaFiles. Each copy
     * owns the FrameLayout and image views of its slide. This stays null until setLayoutDef first
     * runs, which happens only when MainActivity.check is 1.
     */
    ArrayList<LayoutDefinition> oldSelectedLayoutDefinition;
    MediaPlayer audioplayer, mediaplayer;
    /**
     * length is read from AllFolder.photoicon when the activity object is made, and it sizes every
     * per-slide array, so mediaFiles must hold at least that many files. time is the stored
     * slide-time index 0 to 4. mFilter is the index into mLut3D used by the next Background run.
     */
    int value, time, maxValue, length = AllFolder.photoicon.length, k, in = 0, a = 0, mFilter;
    /**
     * photo holds what is shown and saved for each slide, filter included. photonew holds the
     * unfiltered base, which rotation and edits also update. Picking another filter or the
     * original therefore starts from photonew, and filters never stack.
     */
    Bitmap photo[], photoicon[], photonew[], frameon, blur,
            mBitmap, mLutBitmap, mOutputBitmap;
    private TouchImageView selectedImageView;
    ImageView image[], save, imageori, back, stop, play, music1, setting;
    ImageView[] imagetheme;
    HorizontalScrollView filterhorizontal, themehorizontal;
    TranslateAnim anim;
    Intent intent;
    AlertDialog alert;
    Dialog dialogstyle;
    RelativeLayout imageslayout, framelayout;
    /**
     * Slot 0 is the original-photo button. Slots 1 to 10 apply mLut3D[0] to mLut3D[9].
     */
    RelativeLayout[] layoutfilter = new RelativeLayout[11];
    /**
     * Only slots 0 to 4 are filled, by themelayout, one per theme category.
     */
    RelativeLayout[] themefilter = new RelativeLayout[13];
    LinearLayout theme, rotation, edit, music, linear, timeimage, filter;
    Handler handler;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    String path, path1;
    private String selectedPath;
    File[] mediaFiles;
    File newDir, f, fnew, filevideo, filevideo1;
    LoadJNI vknew, vk1;
    ProgressDialog progressBar, progress;
    LinearLayout filternew;
    MediaMetadataRetriever media;
    /**
     * True while the blurred background is in use. The setting dialog clears it for the black and
     * white choices and sets it again for blur.
     */
    boolean blurcheck = false;
    Drawable drawable;
    boolean instacheck = false;
    /**
     * Null until music is picked. compress, MyAsyncTask1 and the preview all treat null as a video
     * without sound.
     */
    String pathaudio;
    String commandStr = null;
    /**
     * Read by onResume. When check is 1, onResume resets it to 0 and, if file is set, reloads the
     * current slide from that image and deletes the file, so the reload happens once.
     */
    static String file = null;
    static int check = 0;

    @SuppressWarnings("deprecation")
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nextactivity);

        categories = getDefntList();

        AdView adView = (AdView) findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("INSERT_YOUR_TEST_DEVICE_ID_HERE")
                .build();

        adView.loadAd(adRequest);
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // The ad is shown only when mobile data or Wi-Fi is connected. A device without one of
        // them, such as a Wi-Fi-only tablet, has no info for it.
        NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE), wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED)
                || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)) {
            connected = true;
            adView.setVisibility(View.VISIBLE);
        } else {
            connected = false;
            adView.setVisibility(View.GONE);
        }
        handler = new Handler();
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        editor = pref.edit();
        // The slide-time index is kept under the key textstyle. It picks the animation duration
        // below and the ffmpeg input rate in compress.
        time = pref.getInt(
                "textstyle",
                0);
        imageslayout = (RelativeLayout) findViewById(R.id.mainlayout);
        linear = (LinearLayout) findViewById(R.id.linear1);
        setting = (ImageView) findViewById(R.id.setting);
        stop = (ImageView) findViewById(R.id.stop);
        back = (ImageView) findViewById(R.id.back);
        save = (ImageView) findViewById(R.id.save);
        music = (LinearLayout) findViewById(R.id.music);
        play = (ImageView) findViewById(R.id.play);
        timeimage = (LinearLayout) findViewById(R.id.time);
        rotation = (LinearLayout) findViewById(R.id.rotation);
        theme = (LinearLayout) findViewById(R.id.theme);
        edit = (LinearLayout) findViewById(R.id.edit);
        filter = (LinearLayout) findViewById(R.id.filter);
        framelayout = (RelativeLayout) findViewById(R.id.framelayout);
        progress = new ProgressDialog(
                NextActivity.this,
                R.style.AppCompatAlertDialogStyle);
        // One RenderScript context for the activity, used by every Background filter run.
        mRs = RenderScript.create(this);
        filterhorizontal = (HorizontalScrollView) findViewById(R.id.filterhorizontal);
        themehorizontal = (HorizontalScrollView) findViewById(R.id.themefilter);
        music1 = (ImageView) findViewById(R.id.music1);
        // photoicon is replaced a few lines down by AllFolder.photoicon itself. Thumbnail writes
        // in onResume and recycling in onDestroy therefore act on that same array.
        photo = new Bitmap[length];
        photonew = new Bitmap[length];
        photoicon = new Bitmap[length];
        image = new ImageView[length];
        imagetheme = new TouchImageView[length];


        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int widthPixels = displaymetrics.widthPixels;
        imageori = (ImageView) findViewById(R.id.imageori);
        intent = getIntent();
        // The slide folder's listFiles result has no guaranteed order. That same order is used for
        // photo, the theme layouts and the saved frame numbers.
        path = intent.getStringExtra("filenew");
        File fn = new File(path);
        mediaFiles = fn.listFiles();
        photoicon = AllFolder.photoicon;
        // Theme mode builds framed layouts from category 0 and shows the theme strip, hiding the
        // preview image, the background setting and the edit button. Plain mode keeps imageori,
        // the setting and edit.
        if (MainActivity.check == 1) {
            imageori.setVisibility(View.GONE);
            setLayoutDef(categories.get(0), mediaFiles);
            setting.setVisibility(View.GONE);
            themelayout();
            edit.setVisibility(View.GONE);
        } else {
            setting.setVisibility(View.VISIBLE);
            theme.setVisibility(View.GONE);
            imageori.setVisibility(View.VISIBLE);
            edit.setVisibility(View.VISIBLE);
        }
        // Each slide is decoded at full size, and photo and photonew start as the same bitmap
        // object. Setting the thumbnail's id to its index lets onClick(View) find the slide again.
        for (int i = 0; i <= length - 1; i++) {
            photonew[i] = photo[i] = BitmapFactory.decodeFile(mediaFiles[i]
                    .toString());
            image[i] = new ImageView(this);
            ActionBar.LayoutParams parms = new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
            parms.setMargins(10, 5, 10, 5);
            image[i].setLayoutParams(parms);
            image[i].setImageBitmap(photoicon[i]);
            image[i].setId(i);
            linear.addView(image[i]);
            linear.findViewById(i).setOnClickListener(this);

        }

        // The blurred background is made only in plain mode, from the first photo. It is kept in
        // drawable so the setting dialog can restore it later without blurring again.
        if (MainActivity.check != 1) {
            blur = blur(this, photo[0]);
            drawable = new BitmapDrawable(this.getResources(), blur);
            blurcheck = true;
            imageslayout.setBackground(drawable);
        }
        try {
            // Creates this folder on external storage if it is missing. A failure is only printed.
            path1 = Environment.getExternalStorageDirectory()
                    + "/Imagetovideocheck";
            File dir = new File(path1);
            if (!dir.exists()) {
                dir.mkdirs();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Two ffmpeg runners: vknew encodes the JPEG frames in compress, and vk1 adds the music in
        // saveandconvert.
        vknew = new LoadJNI();
        vk1 = new LoadJNI();
        anim = new TranslateAnim(0, 0, 0, 0);
        // Slide time: index 0 to 4 maps to 500, 1000, 2000, 3000 or 4000 ms, the same mapping
        // customdialogstyle applies when the choice changes. Any other stored value keeps the
        // animation's own default duration.
        if (time == 0) {
            anim.setDuration(500);
        } else if (time == 1) {
            anim.setDuration(1000);
        } else if (time == 2) {
            anim.setDuration(2000);
        } else if (time == 3) {
            anim.setDuration(3000);
        } else if (time == 4) {
            anim.setDuration(4000);
        }


        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both flags true means neither the filter strip nor the theme strip is open, so
                // the press asks to leave through a Snackbar. With a strip open, the press only
                // closes the strips.
                if (filtercheck && themecheck) {
                    Snackbar.make(rotation, "Do you want to exit?", Snackbar.LENGTH_LONG)
                            .setAction("OK", new View.OnClickListener() {


                                @Override
                                public void onClick(View view) {
                                    if (mediaplayer != null &&
                                            mediaplayer.isPlaying()) {
                                        mediaplayer.stop();
                                    }
                                    MainActivity.i = 1;
                                    NextActivity.super.onBackPressed();
                                }
                            }).setActionTextColor(ContextCompat.getColor(NextActivity.this, R.color.white)).show();

                } else {
                    filtercheck = true;
                    themecheck = true;
                    filterhorizontal.setVisibility(View.GONE);
                    themehorizontal.setVisibility(View.GONE);
                }

            }
        });
        // Saving first closes both strips and stops a running preview, so each captured frame
        // shows a still slide and the music is ready from its start.
        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                filterhorizontal.setVisibility(View.GONE);
                filtercheck = true;
                themehorizontal.setVisibility(View.GONE);
                themecheck = true;
                if (anim.hasStarted()) {
                    play.setVisibility(View.VISIBLE);
                    stop.setVisibility(View.GONE);
                    imageslayout.clearAnimation();
                    if (mediaplayer != null && mediaplayer.isPlaying()) {
                        // A stopped MediaPlayer cannot start again without being prepared. A fresh
                        // player prepared from pathaudio makes the next play start the music from
                        // the beginning.
                        mediaplayer.stop();
                        mediaplayer.release();
                        mediaplayer = new MediaPlayer();
                        try {
                            mediaplayer.setDataSource(pathaudio);
                            mediaplayer.prepare();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Theme mode keeps each layout's own size, so only plain mode asks for an output
                // size before drawing the frames.
                if (MainActivity.check == 1) {
                    startmake();
                } else {
                    final CharSequence[] items = {"Default Size", "Instagram Size"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            NextActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
                    builder.setTitle("Select Size of Video");
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            if (item == 0) {
                                instacheck = false;
                                // Default size: the slide area becomes MainActivity.width1 wide
                                // and the display height minus 200 tall, for example 1080 by 1720
                                // on a 1080 by 1920 display. loadBitmapFromView later reads these
                                // exact pixel sizes from the layout params.
                                RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) imageslayout
                                        .getLayoutParams();
                                parms.height = height - 200;
                                parms.width = MainActivity.width1;
                                parms.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                                imageslayout.setLayoutParams(parms);
                                imageori.setImageBitmap(photo[in]);
                                // startmake is posted 300 ms later on the main thread, so it runs
                                // after this click callback and the dialog dismissal have
                                // returned.
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        startmake();

                                    }
                                }, 300);

                            } else if (item == 1) {
                                // Second choice: a square slide area, width1 by width1, for
                                // example 1080 by 1080, centred like the default size.
                                instacheck = true;
                                RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) imageslayout
                                        .getLayoutParams();
                                parms.height = MainActivity.width1;
                                parms.width = MainActivity.width1;
                                parms.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                                imageslayout.setLayoutParams(parms);
                                imageori.setImageBitmap(photo[in]);
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        startmake();

                                    }
                                }, 300);
                            }
                            alert.dismiss();
                        }
                    });
                    alert = builder.create();
                    alert.show();

                }


            }
        });
        music.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                filterhorizontal.setVisibility(View.GONE);
                filtercheck = true;
                themehorizontal.setVisibility(View.GONE);
                themecheck = true;
                Intent intent = new Intent(NextActivity.this, MusicDisplay.class);
                // MusicDisplay's result comes back in onActivityResult under request code 200,
                // where the new player is prepared.
                startActivityForResult(intent, 200);
                if (anim.hasStarted()) {
                    play.setVisibility(View.VISIBLE);
                    stop.setVisibility(View.GONE);
                    imageslayout.clearAnimation();
                    if (mediaplayer != null && mediaplayer.isPlaying()) {
                        mediaplayer.stop();
                        mediaplayer.release();
                        mediaplayer = new MediaPlayer();
                        try {
                            mediaplayer.setDataSource(pathaudio);
                            mediaplayer.prepare();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    play.setVisibility(View.VISIBLE);
                    stop.setVisibility(View.GONE);
                }

            }
        });
        // Preview: the animation runs once per slide. With length 4 the repeat count is 3, and
        // onAnimationRepeat counts k down from 3 to pick the next slide.
        play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                filterhorizontal.setVisibility(View.GONE);
                filtercheck = true;
                themehorizontal.setVisibility(View.GONE);
                themecheck = true;
                imageslayout.startAnimation(anim);
                k = length - 1;
                anim.setRepeatCount(k);
            }
        });

        // Rotates the current slide 90 degrees clockwise, so a 4000 by 3000 photo becomes 3000 by
        // 4000.
        rotation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                filterhorizontal.setVisibility(View.GONE);
                filtercheck = true;
                themehorizontal.setVisibility(View.GONE);
                themecheck = true;

                Matrix matrix = new Matrix();
                matrix.postRotate(90);

                // Theme mode rotates the bitmap of the first frame of the current layout and shows
                // it in selectedImageView. setVisibility keeps that view pointed at the same
                // slide.
                if (MainActivity.check == 1) {
                    Bitmap bh = oldSelectedLayoutDefinition.get(in).frames.get(0).bitmap;
                    bh = Bitmap.createBitmap(bh, 0, 0, bh.getWidth(), bh.getHeight(), matrix, true);
                    selectedImageView.setImageBitmap(bh);
                    oldSelectedLayoutDefinition.get(in).frames.get(0).bitmap = bh;
                } else {
                    // Plain mode rotates both the shown bitmap and its unfiltered base, so a later
                    // filter or original reset keeps the new orientation. A filter already on
                    // photo stays, because photo is rotated itself.
                    photo[in] = Bitmap.createBitmap(photo[in], 0, 0,
                            photo[in].getWidth(), photo[in].getHeight(),
                            matrix, true);
                    photonew[in] = Bitmap.createBitmap(photonew[in], 0, 0, photonew[in].getWidth(), photonew[in].getHeight(), matrix, true);
                    imageori.setImageBitmap(photo[in]);
                }
            }
        });
        // Toggles the filter strip and always closes the theme strip. filtercheck true means the
        // strip is hidden.
        filter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                themehorizontal.setVisibility(View.GONE);
                themecheck = true;
                if (filtercheck) {
                    filterhorizontal.setVisibility(View.VISIBLE);
                    filtercheck = false;
                } else {
                    filterhorizontal.setVisibility(View.GONE);
                    filtercheck = true;
                }
            }

        });

        // Toggles the theme strip the same way, closing the filter strip. Only theme mode shows
        // this button.
        theme.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                filterhorizontal.setVisibility(View.GONE);
                filtercheck = true;
                if (themecheck) {
                    themehorizontal.setVisibility(View.VISIBLE);
                    themecheck = false;
                } else {
                    themehorizontal.setVisibility(View.GONE);
                    themecheck = true;
                }

            }
        });
        // Stops the preview and rebuilds the music player from pathaudio, then shows play again.
        stop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                filterhorizontal.setVisibility(View.GONE);
                filtercheck = true;
                themehorizontal.setVisibility(View.GONE);
                themecheck = true;
                play.setVisibility(View.VISIBLE);
                stop.setVisibility(View.GONE);
                imageslayout.clearAnimation();
                if (mediaplayer != null && mediaplayer.isPlaying()) {
                    mediaplayer.stop();
                    mediaplayer.release();
                    mediaplayer = new MediaPlayer();
                    try {
                        mediaplayer.setDataSource(pathaudio);
                        mediaplayer.prepare();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }


                play.setVisibility(View.VISIBLE);
                stop.setVisibility(View.GONE);


            }
        });
        // Opens the slide-time dialog after closing both strips. The choice takes effect for the
        // next preview and the next save.
        timeimage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                filterhorizontal.setVisibility(View.GONE);
                filtercheck = true;
                themehorizontal.setVisibility(View.GONE);
                themecheck = true;
                customdialogstyle();
            }
        });

        // Background choice for plain mode; the button is hidden in theme mode. startmake draws
        // the whole imageslayout, so the chosen background is part of every saved frame.
        setting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                final CharSequence[] items = {"Black Background", "Blur Background", "White Background"};
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        NextActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
                builder.setTitle("Select Size of Video");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 0) {
                            blurcheck = false;
                            imageslayout.setBackgroundResource(R.color.black);
                        } else if (item == 1) {
                            blurcheck = true;
                            imageslayout.setBackground(drawable);
                        } else if (item == 2) {
                            blurcheck = false;
                            imageslayout.setBackgroundResource(R.color.white);
                        }
                        alert.dismiss();
                    }
                });
                alert = builder.create();
                alert.show();
            }
        });
        // Edit works on the plain-mode preview only, since the button is hidden in theme mode.
        edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                themehorizontal.setVisibility(View.GONE);
                themecheck = true;
                filterhorizontal.setVisibility(View.GONE);
                filtercheck = true;
                if (anim.hasStarted()) {
                    play.setVisibility(View.VISIBLE);
                    stop.setVisibility(View.GONE);
                    imageslayout.clearAnimation();
                    if (mediaplayer != null && mediaplayer.isPlaying()) {
                        mediaplayer.stop();
                        mediaplayer.release();
                        mediaplayer = new MediaPlayer();
                        try {
                            mediaplayer.setDataSource(pathaudio);
                            mediaplayer.prepare();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    play.setVisibility(View.VISIBLE);
                    stop.setVisibility(View.GONE);
                }
                // The bitmap goes out through the static ph and the index as position. onResume
                // reloads the slide when check is 1.
                ph = photo[in];
                Intent intent = new Intent(NextActivity.this, Edit.class);
                intent.putExtra("position", in);
                startActivity(intent);
            }

        });
        // The animation drives the preview. Its start plays the prepared player, each repeat
        // advances a slide, and its end rebuilds the player so it is ready again.
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Null until music is picked, so a preview without music plays silently.
                if (mediaplayer != null) {
                    mediaplayer.start();
                }
                play.setVisibility(View.GONE);
                stop.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Steps backwards through the slides, one per animation repeat
                if (k >= 1) {
                    // Theme mode swaps which slide layout is visible. Plain mode swaps the picture
                    // in imageori.
                    if (MainActivity.check == 1) {
                        setVisibility(k);
                    } else {
                        imageori.setImageBitmap(photo[k]);
                    }
                    imageslayout.startAnimation(animation);
                    in = k;
                    k--;

                } else {
                    // Once k has gone below 1 the animation is cleared instead of restarted, which
                    // ends the preview.
                    imageslayout.clearAnimation();
                }
            }

            // Resets the play and stop buttons. Music still playing is stopped and the player is
            // rebuilt from pathaudio.
            @Override
            public void onAnimationEnd(Animation animation) {
                play.setVisibility(View.VISIBLE);
                stop.setVisibility(View.GONE);
                if (mediaplayer != null && mediaplayer.isPlaying()) {
                    mediaplayer.stop();
                    mediaplayer.release();
                    mediaplayer = new MediaPlayer();
                    try {
                        mediaplayer.setDataSource(pathaudio);
                        mediaplayer.prepare();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Filter buttons: slot j, for j from 1 to 10, sets mFilter to j-1 and runs Background,
        // which filters the current slide off the main thread. Slot 0 restores the original
        // instead.
        layoutfilter[0] = (RelativeLayout) findViewById(R.id.layoutfilter0);
        layoutfilter[1] = (RelativeLayout) findViewById(R.id.layoutfilter1);
        layoutfilter[2] = (RelativeLayout) findViewById(R.id.layoutfilter2);
        layoutfilter[3] = (RelativeLayout) findViewById(R.id.layoutfilter3);
        layoutfilter[4] = (RelativeLayout) findViewById(R.id.layoutfilter4);
        layoutfilter[5] = (RelativeLayout) findViewById(R.id.layoutfilter5);
        layoutfilter[6] = (RelativeLayout) findViewById(R.id.layoutfilter6);
        layoutfilter[7] = (RelativeLayout) findViewById(R.id.layoutfilter7);
        layoutfilter[8] = (RelativeLayout) findViewById(R.id.layoutfilter8);
        layoutfilter[9] = (RelativeLayout) findViewById(R.id.layoutfilter9);
        layoutfilter[10] = (RelativeLayout) findViewById(R.id.layoutfilter10);
        // Original: theme mode decodes the shown slide's file again into photo and the selected
        // view. Plain mode puts back the unfiltered base, photonew.
        layoutfilter[0].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                removecolor();
                layoutfilter[0].setBackgroundColor(getResources().getColor(R.color.orange));

                if (MainActivity.check == 1) {
                    photo[in] = BitmapFactory.decodeFile(selectedPath);
                    selectedImageView.setImageBitmap(photo[in]);
                } else {
                    photo[in] = photonew[in];
                    imageori.setImageBitmap(photo[in]);
                }

            }
        });
        layoutfilter[1].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                removecolor();
                layoutfilter[1].setBackgroundColor(getResources().getColor(R.color.orange));
                // Background reads mFilter in doInBackground, so the value set here is the one it
                // uses.
                mFilter = 0;
                new Background().execute();
            }
        });
        layoutfilter[2].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                removecolor();
                layoutfilter[2].setBackgroundColor(getResources().getColor(R.color.orange));
                mFilter = 1;
                new Background().execute();
            }
        });
        layoutfilter[3].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                removecolor();
                layoutfilter[3].setBackgroundColor(getResources().getColor(R.color.orange));
                mFilter = 2;
                new Background().execute();

            }
        });
        layoutfilter[4].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                removecolor();
                layoutfilter[4].setBackgroundColor(getResources().getColor(R.color.orange));
                mFilter = 3;
                new Background().execute();
            }
        });
        layoutfilter[5].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                removecolor();
                layoutfilter[5].setBackgroundColor(getResources().getColor(R.color.orange));
                mFilter = 4;
                new Background().execute();
            }
        });
        layoutfilter[6].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                removecolor();
                layoutfilter[6].setBackgroundColor(getResources().getColor(R.color.orange));
                mFilter = 5;
                new Background().execute();

            }
        });
        layoutfilter[7].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                removecolor();
                layoutfilter[7].setBackgroundColor(getResources().getColor(R.color.orange));
                mFilter = 6;

                new Background().execute();
            }
        });
        layoutfilter[8].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                removecolor();
                layoutfilter[8].setBackgroundColor(getResources().getColor(R.color.orange));
                mFilter = 7;
                new Background().execute();
            }
        });
        layoutfilter[9].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                removecolor();
                layoutfilter[9].setBackgroundColor(getResources().getColor(R.color.orange));
                mFilter = 8;
                new Background().execute();
            }
        });
        layoutfilter[10].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                removecolor();
                layoutfilter[10].setBackgroundColor(getResources().getColor(R.color.orange));
                mFilter = 9;
                new Background().execute();
            }
        });
        // The original button starts highlighted, because no filter has been applied yet.
        layoutfilter[0].setBackgroundColor(getResources().getColor(R.color.orange));
    }

    /**
     * Clears the highlight from all eleven filter buttons before the tapped one is marked.
     */
    public void removecolor() {

        layoutfilter[0].setBackgroundColor(getResources().getColor(R.color.transparent));
        layoutfilter[1].setBackgroundColor(getResources().getColor(R.color.transparent));
        layoutfilter[2].setBackgroundColor(getResources().getColor(R.color.transparent));
        layoutfilter[3].setBackgroundColor(getResources().getColor(R.color.transparent));
        layoutfilter[4].setBackgroundColor(getResources().getColor(R.color.transparent));
        layoutfilter[5].setBackgroundColor(getResources().getColor(R.color.transparent));
        layoutfilter[6].setBackgroundColor(getResources().getColor(R.color.transparent));
        layoutfilter[7].setBackgroundColor(getResources().getColor(R.color.transparent));
        layoutfilter[8].setBackgroundColor(getResources().getColor(R.color.transparent));
        layoutfilter[9].setBackgroundColor(getResources().getColor(R.color.transparent));
        layoutfilter[10].setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    /**
     * On each return the current slide's preview and thumbnail are shown again. When check is 1,
     * the slide is reloaded once from file.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (check == 0) {

            imageori.setImageBitmap(photo[in]);
            image[in].setImageBitmap(photoicon[in]);
        } else if (check == 1) {
            check = 0;
            if (file == null) {

                imageori.setImageBitmap(photo[in]);
                image[in].setImageBitmap(photoicon[in]);
            } else {
                // The image at file replaces both photo and photonew, which drops an earlier
                // filter. The thumbnail becomes a 200 by 200 scaled copy, and the file is deleted
                // afterwards.
                Bitmap bitmap = BitmapFactory.decodeFile(file);
                photonew[in] = photo[in] = bitmap;
                photoicon[in] = Bitmap.createScaledBitmap(photo[in], 200, 200, true);

                imageori.setImageBitmap(photo[in]);

                image[in].setImageBitmap(photoicon[in]);

                File f = new File(file);
                if (f.exists()) {
                    f.delete();
                }
            }
        }

        // Whether or not the animation has ended, music still playing is stopped and the player is
        // rebuilt from pathaudio, so the next preview starts it from the beginning.
        if (mediaplayer != null) {
            if (anim.hasEnded()) {
                if (mediaplayer != null && mediaplayer.isPlaying()) {
                    mediaplayer.stop();
                    mediaplayer.release();
                    mediaplayer = new MediaPlayer();
                    try {
                        mediaplayer.setDataSource(pathaudio);
                        mediaplayer.prepare();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (mediaplayer != null && mediaplayer.isPlaying()) {
                    mediaplayer.stop();
                    mediaplayer.release();
                    mediaplayer = new MediaPlayer();
                    try {
                        mediaplayer.setDataSource(pathaudio);
                        mediaplayer.prepare();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Thumbnail taps: the thumbnail ids are 0 to length-1, so the matching index becomes the
     * current slide. In theme mode that slide's layout is also made visible.
     */
    @Override
    public void onClick(View v) {
        for (int i = 0; i <= length - 1; i++) {
            if (v.getId() == i) {
                in = i;
                imageori.setImageBitmap(photo[i]);

                if (MainActivity.check == 1) {
                    setVisibility(in);
                }
            }

        }
    }

    /**
     * Only a result with RESULT_OK is handled, and only request code 200 is acted on. That result
     * sets pathaudio from pa, shows the music icon and replaces any old player with one prepared
     * on the new file.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 200:
                    pathaudio = pa;
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                            R.drawable.music);
                    music1.setImageBitmap(bitmap);
                    // The old player is released before the reference is replaced, so its
                    // resources are not left held.
                    if (mediaplayer != null) {
                        mediaplayer.release();
                    }
                    mediaplayer = new MediaPlayer();
                    try {
                        mediaplayer.setDataSource(pathaudio);
                        mediaplayer.prepare();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
            }

            super.onActivityResult(requestCode, resultCode, data);

        }

    }

    /**
     * Pauses music that is playing while the activity is in the background.
     */
    @Override
    public void onPause() {

        if (mediaplayer != null && mediaplayer.isPlaying()) {
            mediaplayer.pause();
        }
        super.onPause();
    }

    /**
     * Releases the player, the theme layouts' items and every slide bitmap. The blurred background
     * and frameon are recycled as well.
     */
    @Override
    protected void onDestroy() {
        if (mediaplayer != null && mediaplayer.isPlaying()) {
            mediaplayer.stop();
        }
        if (mediaplayer != null) {
            mediaplayer.release();
        }

        destroyBitmaps();
        // photo and photonew can hold the same object. The isRecycled checks keep a bitmap from
        // being recycled twice.
        for (int i = 0; i < photo.length; i++) {
            if (photo[i] != null && !photo[i].isRecycled()) {
                photo[i].recycle();
            }
            if (photoicon[i] != null && !photoicon[i].isRecycled()) {
                photoicon[i].recycle();
            }
            if (photonew[i] != null && !photonew[i].isRecycled()) {
                photonew[i].recycle();
            }

        }

        if (blur != null && !blur.isRecycled()) {
            blur.recycle();
        }
        if (frameon != null && !frameon.isRecycled()) {
            frameon.recycle();
        }

        super.onDestroy();
    }

    /**
     * Same rule as the back button: with both strips hidden, Back asks through a Snackbar before
     * leaving. Otherwise it only closes the strips.
     */
    @Override
    public void onBackPressed() {
        if (filtercheck && themecheck) {
            Snackbar.make(rotation, "Do you want to exit?", Snackbar.LENGTH_LONG)
                    .setAction("OK", new View.OnClickListener() {


                        @Override
                        public void onClick(View view) {
                            if (mediaplayer != null &&
                                    mediaplayer.isPlaying()) {
                                mediaplayer.stop();
                            }
                            MainActivity.i = 1;
                            NextActivity.super.onBackPressed();
                        }
                    }).setActionTextColor(ContextCompat.getColor(NextActivity.this, R.color.white)).show();
        } else {
            filtercheck = true;
            themecheck = true;
            filterhorizontal.setVisibility(View.GONE);
            themehorizontal.setVisibility(View.GONE);
        }

    }

    /**
     * Walks a directory tree and deletes each file whose absolute path ends in FIR; directories
     * themselves are kept. A file that cannot be deleted throws FileNotFoundException and stops
     * the walk.
     */
    public void delete(File f) throws IOException {
        if (f.isDirectory()) {
            for (File c : f.listFiles())
                delete(c);
        } else if (f.getAbsolutePath().endsWith("FIR")) {
            if (!f.delete())
                throw new FileNotFoundException("Failed to delete file: " + f);
        }
    }

    /**
     * Encodes the JPEG frames in newDir into an MP4 with ffmpeg. It runs on the MyAsyncTask1
     * worker thread, and an exception is only printed.
     */
    public void compress() {
        String root = Environment.getExternalStorageDirectory().toString();

        // Two output folders: PhotoSlideShow_Music receives fnew, the file VideoPlayer opens.
        // ImageVideoEditortest receives f, the silent video that saveandconvert combines with
        // music.
        filevideo = new File(root + "/" + "PhotoSlideShow_Music");
        if (!filevideo.exists()) {
            filevideo.mkdirs();
        }

        filevideo1 = new File(root + "/" + "ImageVideoEditortest");
        if (!filevideo1.exists()) {
            filevideo1.mkdirs();
        }
        // Each name is Slide, the date and the time to the second, plus .mp4. Two saves within the
        // same second get the same name, and the -y option lets ffmpeg overwrite the earlier file.
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat time1 = new SimpleDateFormat("HH-mm-ss");
        String currentDate = date.format(new Date());
        String currenttime = time1.format(new Date());
        String currenttime1 = time1.format(new Date());
        String videoname = "Slide" + currentDate + "-" + currenttime + ".mp4";
        String videoname1 = "Slide" + currentDate + "-" + currenttime1 + ".mp4";

        f = new File(filevideo1, videoname);
        fnew = new File(filevideo, videoname1);
        try {
            // ffmpeg runs with the app's private files folder as its working folder.
            String workFolder = getApplicationContext().getFilesDir() + "/";
            // Without music the slides go straight to the final file, otherwise to a temporary one
            if (pathaudio == null) {
                // The -r input rate sets how long each image lasts. Time 0 gives 2 images per
                // second, 0.5 s each; time 2 gives 1/2 image per second, 2 s each. These match the
                // preview durations, and a time outside 0 to 4 runs no command.
                if (time == 0) {
                    String combileCommand = "ffmpeg -y -r 2 -i " + newDir.toString() + "/image%d.jpg -preset ultrafast " + fnew.toString();
                    vknew.run(GeneralUtils.utilConvertToComplex(combileCommand), workFolder, getApplicationContext());
                } else if (time == 1) {
                    String combileCommand = "ffmpeg -y -r 1 -i " + newDir.toString() + "/image%d.jpg -preset ultrafast " + fnew.toString();
                    vknew.run(GeneralUtils.utilConvertToComplex(combileCommand), workFolder, getApplicationContext());
                } else if (time == 2) {
                    String combileCommand = "ffmpeg -y -r 1/2 -i " + newDir.toString() + "/image%d.jpg -preset ultrafast " + fnew.toString();
                    vknew.run(GeneralUtils.utilConvertToComplex(combileCommand), workFolder, getApplicationContext());
                } else if (time == 3) {
                    String combileCommand = "ffmpeg -y -r 1/3 -i " + newDir.toString() + "/image%d.jpg -preset ultrafast " + fnew.toString();
                    vknew.run(GeneralUtils.utilConvertToComplex(combileCommand), workFolder, getApplicationContext());
                } else if (time == 4) {
                    String combileCommand = "ffmpeg -y -r 1/4 -i " + newDir.toString() + "/image%d.jpg -preset ultrafast " + fnew.toString();
                    vknew.run(GeneralUtils.utilConvertToComplex(combileCommand), workFolder, getApplicationContext());
                }
            } else {
                if (time == 0) {
                    String combileCommand = "ffmpeg -y -r 2 -i " + newDir.toString() + "/image%d.jpg -preset ultrafast " + f.toString();
                    vknew.run(GeneralUtils.utilConvertToComplex(combileCommand), workFolder, getApplicationContext());
                } else if (time == 1) {
                    String combileCommand = "ffmpeg -y -r 1 -i " + newDir.toString() + "/image%d.jpg -preset ultrafast " + f.toString();
                    vknew.run(GeneralUtils.utilConvertToComplex(combileCommand), workFolder, getApplicationContext());
                } else if (time == 2) {
                    String combileCommand = "ffmpeg -y -r 1/2 -i " + newDir.toString() + "/image%d.jpg -preset ultrafast " + f.toString();
                    vknew.run(GeneralUtils.utilConvertToComplex(combileCommand), workFolder, getApplicationContext());
                } else if (time == 3) {
                    String combileCommand = "ffmpeg -y -r 1/3 -i " + newDir.toString() + "/image%d.jpg -preset ultrafast " + f.toString();
                    vknew.run(GeneralUtils.utilConvertToComplex(combileCommand), workFolder, getApplicationContext());
                } else if (time == 4) {
                    String combileCommand = "ffmpeg -y -r 1/4 -i " + newDir.toString() + "/image%d.jpg -preset ultrafast " + f.toString();
                    vknew.run(GeneralUtils.utilConvertToComplex(combileCommand), workFolder, getApplicationContext());
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }


    }

    /**
     * Combines the silent video f with the music at pathaudio into fnew, then empties and removes
     * newDir. Runs on the MyAsyncTask worker thread, and every failure is printed, which skips the
     * rest.
     */
    protected void saveandconvert() throws IOException {
        try {
            // This player is used only to read the music duration and is released right away. It
            // is null when the music can't be opened, and then the catch below ends the mux.
            MediaPlayer mp = MediaPlayer.create(this, Uri.parse(pathaudio));
            int duration2 = mp.getDuration();
            mp.release();
            // Both durations are in milliseconds. For example, a 12000 ms video with 30000 ms of
            // music takes the -shortest branch, so the output stops at 12 s.
            int duration1 = lengthofvideo(f.toString());

            String workFolder1 = getApplicationContext().getFilesDir() + "/";
            // When the video is at least as long as the music, the video stream is copied and the
            // whole music track is encoded to AAC.
            if (duration1 >= duration2) {
                String[] complexCommand = {"ffmpeg", "-i", f.toString(), "-i", pathaudio, "-c:v", "copy", "-c:a", "aac", "-strict", "experimental", fnew.toString()};
                vk1.run(complexCommand, workFolder1, getApplicationContext());
            } else {
                // Music is longer than the video: cut it to the video length
                String[] complexCommand = {"ffmpeg", "-y", "-i", f.toString(), "-i", pathaudio, "-c:v", "copy", "-c:a", "aac", "-strict", "experimental", "-shortest", fnew.toString()};
                vk1.run(complexCommand, workFolder1, getApplicationContext());
            }

            // The frame folder is cleaned here only on the music path. Without music, MyAsyncTask1
            // does it.
            if (newDir.isDirectory()) {
                String[] children = newDir.list();
                for (int i = 0; i < children.length; i++) {
                    File child = new File(newDir, children[i]);
                    child.delete();
                }
            }
            // The directory is now empty so delete it
            newDir.delete();
        } catch (Throwable e) {
            e.printStackTrace();
        }


    }

    /**
     * Returns the duration of the media at path1 in milliseconds, read from its metadata. If the
     * file has no duration entry, parseLong throws and the exception reaches the caller.
     */
    @SuppressLint({"NewApi", "InlinedApi"})
    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    public int lengthofvideo(String path1) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(path1);
        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        retriever.release();
        long timeInmillisec = Long.parseLong(time);
        return (int) timeInmillisec;


    }

    /**
     * Shows the five slide-time choices and marks the stored one. A tap stores the index under
     * textstyle, updates time and the animation duration, and closes the dialog.
     */
    @SuppressLint("InlinedApi")
    public void customdialogstyle() {

        dialogstyle = new Dialog(this);
        dialogstyle.setContentView(R.layout.styledialog);
        dialogstyle.setTitle("Select time for each frame");
        dialogstyle.setCancelable(true);
        RelativeLayout style1, style2, style3, style4, style5;
        ImageView style1icon, style2icon, style3icon, style4icon, style5icon;
        style1 = (RelativeLayout) dialogstyle.findViewById(R.id.style1);
        style2 = (RelativeLayout) dialogstyle.findViewById(R.id.style2);
        style3 = (RelativeLayout) dialogstyle.findViewById(R.id.style3);
        style4 = (RelativeLayout) dialogstyle.findViewById(R.id.style4);
        style5 = (RelativeLayout) dialogstyle.findViewById(R.id.style5);
        style1icon = (ImageView) dialogstyle.findViewById(R.id.style1icon);
        style2icon = (ImageView) dialogstyle.findViewById(R.id.style2icon);
        style3icon = (ImageView) dialogstyle.findViewById(R.id.style3icon);
        style4icon = (ImageView) dialogstyle.findViewById(R.id.style4icon);
        style5icon = (ImageView) dialogstyle.findViewById(R.id.style5icon);
        // Read fresh from preferences, so the mark follows the last stored choice.
        time = pref.getInt(
                "textstyle",
                0);
        if (time == 0) {
            style1icon.setImageDrawable(getResources().getDrawable(R.drawable.on));
        } else if (time == 1) {
            style2icon.setImageDrawable(getResources().getDrawable(R.drawable.on));
        } else if (time == 2) {
            style3icon.setImageDrawable(getResources().getDrawable(R.drawable.on));
        } else if (time == 3) {
            style4icon.setImageDrawable(getResources().getDrawable(R.drawable.on));
        } else if (time == 4) {
            style5icon.setImageDrawable(getResources().getDrawable(R.drawable.on));
        }


        // Choice 0: 500 ms per slide. The other four follow the same steps with 1000, 2000, 3000
        // and 4000 ms.
        style1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                removeicon(style1icon, style2icon, style3icon, style4icon, style5icon);
                style1icon.setImageDrawable(getResources().getDrawable(R.drawable.on));
                editor.putInt(
                        "textstyle",
                        0);
                // apply writes the preference in the background. time and anim are set directly,
                // so the new time takes effect at once.
                editor.apply();
                time = 0;
                anim.setDuration(500);
                dialogstyle.dismiss();
                dialogstyle = null;
            }
        });
        style2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                removeicon(style1icon, style2icon, style3icon, style4icon, style5icon);
                style2icon.setImageDrawable(getResources().getDrawable(R.drawable.on));
                editor.putInt(
                        "textstyle",
                        1);
                editor.apply();
                time = 1;
                anim.setDuration(1000);
                dialogstyle.dismiss();
                dialogstyle = null;
            }
        });
        style3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                removeicon(style1icon, style2icon, style3icon, style4icon, style5icon);
                style3icon.setImageDrawable(getResources().getDrawable(R.drawable.on));
                editor.putInt(
                        "textstyle",
                        2);
                editor.apply();
                time = 2;
                anim.setDuration(2000);
                dialogstyle.dismiss();
                dialogstyle = null;
            }
        });
        style4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                removeicon(style1icon, style2icon, style3icon, style4icon, style5icon);
                style4icon.setImageDrawable(getResources().getDrawable(R.drawable.on));
                editor.putInt(
                        "textstyle",
                        3);
                editor.apply();
                time = 3;
                anim.setDuration(3000);
                dialogstyle.dismiss();
                dialogstyle = null;
            }
        });
        style5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                removeicon(style1icon, style2icon, style3icon, style4icon, style5icon);
                style5icon.setImageDrawable(getResources().getDrawable(R.drawable.on));
                editor.putInt(
                        "textstyle",
                        4);
                editor.apply();
                time = 4;
                anim.setDuration(4000);
                dialogstyle.dismiss();
                dialogstyle = null;
            }
        });
        dialogstyle.show();

    }

    /**
     * Sets all five options to the off icon, so only the tapped one ends up on.
     */
    public void removeicon(ImageView image1, ImageView image2, ImageView image3, ImageView image4, ImageView image5) {
        image1.setImageDrawable(getResources().getDrawable(R.drawable.off));
        image2.setImageDrawable(getResources().getDrawable(R.drawable.off));
        image3.setImageDrawable(getResources().getDrawable(R.drawable.off));
        image4.setImageDrawable(getResources().getDrawable(R.drawable.off));
        image5.setImageDrawable(getResources().getDrawable(R.drawable.off));

    }

    /**
     * Draws every slide into newDir as image0.jpg, image1.jpg and so on, then starts MyAsyncTask1
     * to encode them. Drawing happens here on the main thread, because it sets bitmaps on views
     * and draws those views.
     */
    private void startmake() {
        String root = Environment.getExternalStorageDirectory().toString();
        newDir = new File(root + "/" + "photo_test_image");

        if (!newDir.exists()) {
            newDir.mkdir();
        }

        // The dialog cannot be cancelled. It stays up until MyAsyncTask1, or MyAsyncTask when
        // there is music, dismisses it.
        progressBar = new ProgressDialog(
                NextActivity.this,
                R.style.AppCompatAlertDialogStyle);
        progressBar.setMessage(getResources().getString(R.string.loading));

        progressBar.show();
        progressBar.setCancelable(false);

        if (MainActivity.check == 1) {
            // Without theme layouts there is nothing to draw, and no encoding is started.
            if (oldSelectedLayoutDefinition == null) {
                return;
            }
            // One frame per layout definition. setLayoutDef makes one definition per file, each
            // drawn from its own FrameLayout even while hidden.
            for (int i = 0; i < oldSelectedLayoutDefinition.size(); i++) {

                FrameLayout frameLayout = oldSelectedLayoutDefinition.get(i).frameLayout;
                Bitmap photo1 = loadBitmapFromView(frameLayout);
                // Numbered from 0 with no gaps, because ffmpeg's image%d.jpg pattern reads
                // consecutive numbers and stops at the first missing one.
                String fotoname = "image" + i + ".jpg";

                File file = new File(newDir, fotoname);
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    // Saved as JPEG at quality 80. A write failure is caught and ignored.
                    photo1.compress(Bitmap.CompressFormat.JPEG, 80, out);
                    out.flush();
                    out.close();
                } catch (Exception e) {
                }
            }
        } else {
            for (int i = 0; i < length; i++) {
                // Each photo is put in imageori and the whole slide area is drawn, so the chosen
                // size and background are part of every frame.
                imageori.setImageBitmap(photo[i]);
                Bitmap photo1 = loadBitmapFromView(imageslayout);
                String fotoname = "image" + i + ".jpg";

                File file = new File(newDir, fotoname);
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    photo1.compress(Bitmap.CompressFormat.JPEG, 80, out);
                    out.flush();
                    out.close();
                } catch (Exception e) {
                }

            }
        }

        new MyAsyncTask1().execute("abc");
    }

    /**
     * Draws v into a new ARGB bitmap sized from its layout params, so those params must hold pixel
     * sizes. WRAP_CONTENT and MATCH_PARENT are negative, and createBitmap would throw. Both
     * callers set exact sizes before saving.
     */
    public Bitmap loadBitmapFromView(View v) {
        Bitmap b = Bitmap.createBitmap(v.getLayoutParams().width,
                v.getLayoutParams().height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // Laying the view out at that size and drawing directly makes the capture show what was just
        // set on the view, even a hidden slide that was never laid out. It does not wait for the
        // next frame.
        v.measure(View.MeasureSpec.makeMeasureSpec(b.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(b.getHeight(), View.MeasureSpec.EXACTLY));
        v.layout(v.getLeft(), v.getTop(), v.getLeft() + b.getWidth(), v.getTop() + b.getHeight());
        v.draw(c);
        return b;
    }

    /**
     * Makes the blurred background. The photo is shrunk to a quarter on each side, blurred with
     * RenderScript at radius 25 (the largest the intrinsic allows), then scaled to width1 by
     * MainActivity.height minus 100. A 4000 by 3000 photo is blurred at 1000 by 750, so the fixed
     * radius covers a larger share of the picture.
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public Bitmap blur(Context context, Bitmap image) {

        int width = Math.round(image.getWidth() * 0.25f);
        int height = Math.round(image.getHeight() * 0.25f);
        Bitmap inputBitmap = Bitmap.createScaledBitmap(image, width, height,
                false);
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);

        // This RenderScript context is made and destroyed within the call, apart from mRs, which
        // the filters use.
        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs,
                Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
        theIntrinsic.setRadius(25.f);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(outputBitmap);
        rs.destroy();
        if (inputBitmap != null) {
            inputBitmap.recycle();
        }

        return Bitmap.createScaledBitmap(outputBitmap, MainActivity.width1,
                MainActivity.height - 100, true);
    }

    /**
     * First stage of saving: encodes the frames off the main thread. Without music it finishes the
     * save itself; with music it hands over to MyAsyncTask.
     */
    class MyAsyncTask1 extends AsyncTask<String, String, Void> {

        InputStream inputStream = null;
        String result = "";

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(String... params) {
            compress();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Without music, fnew is already the final video. The dialog closes, the frame folder
            // is emptied and removed, and VideoPlayer opens on fnew with value 1.
            if (pathaudio == null) {
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }


                if (newDir.isDirectory()) {
                    String[] children = newDir.list();
                    for (int i = 0; i < children.length; i++) {
                        File child = new File(newDir, children[i]);
                        child.delete();
                    }
                }
                newDir.delete();


                Intent intent = new Intent(NextActivity.this,
                        VideoPlayer.class);

                intent.putExtra("filenew", fnew.toString());
                intent.putExtra("value", 1);
                startActivity(intent);

                // Inserts the video's path and modification time into the media store's external
                // video table, then notifies observers of the file URI, so media browsing apps can
                // list the new video.
                ContentValues values = new ContentValues();

                values.put(MediaStore.MediaColumns.DATA, fnew.getPath());
                values.put(MediaStore.Video.Media.DATE_TAKEN, fnew.lastModified());
                getApplication().getContentResolver().insert(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

                getApplication()
                        .getContentResolver()
                        .notifyChange(
                                Uri.parse("file://" + fnew.getPath()),
                                null);
            } else {
                // Started here in onPostExecute, on the main thread, where AsyncTask.execute must
                // be called. The progress dialog stays up and only changes its message.
                new MyAsyncTask().execute("bc");
            }
        }
    }

    /**
     * Second stage, used only with music: muxes the music into fnew, deletes the silent video f
     * and finishes like the no-music branch of MyAsyncTask1.
     */
    class MyAsyncTask extends AsyncTask<String, String, Void> {

        InputStream inputStream = null;
        String result = "";

        @Override
        protected void onPreExecute() {
            progressBar.setMessage(getResources().getString(
                    R.string.loading2));
        }

        @Override
        protected Void doInBackground(String... params) {

            try {
                saveandconvert();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {


            // f is only the temporary input of the mux, so it is removed once saveandconvert has
            // returned.
            if (f.exists()) {
                f.delete();
            }
            if (progressBar.isShowing()) {
                progressBar.dismiss();

            }
            Intent intent = new Intent(NextActivity.this,
                    VideoPlayer.class);

            intent.putExtra("filenew", fnew.toString());
            intent.putExtra("value", 1);
            startActivity(intent);

            ContentValues values = new ContentValues();

            values.put(MediaStore.MediaColumns.DATA, fnew.getPath());
            values.put(MediaStore.Video.Media.DATE_TAKEN, fnew.lastModified());
            getApplication().getContentResolver().insert(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

            getApplication()
                    .getContentResolver()
                    .notifyChange(
                            Uri.parse("file://" + fnew.getPath()),
                            null);
        }
    }

    /**
     * Deletes the direct entries of a folder under external storage; the folder itself stays. A
     * subfolder that still has contents is not removed, because File.delete fails on it.
     */
    private void deletefiles(String directoryname) {
        File dir = new File(Environment.getExternalStorageDirectory() + "/"
                + directoryname);
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                File child = new File(dir, children[i]);
                child.delete();
            }
        }
    }

    /**
     * Wires the five theme buttons to categories 0 to 4. Each tap rebuilds every slide's layout
     * with that category and shows the first slide.
     */
    private void themelayout() {
        themefilter[0] = (RelativeLayout) findViewById(R.id.theme0);
        themefilter[1] = (RelativeLayout) findViewById(R.id.theme1);
        themefilter[2] = (RelativeLayout) findViewById(R.id.theme2);
        themefilter[3] = (RelativeLayout) findViewById(R.id.theme3);
        themefilter[4] = (RelativeLayout) findViewById(R.id.theme4);

        themefilter[0].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setLayoutDef(categories.get(0), mediaFiles);
            }
        });
        themefilter[1].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setLayoutDef(categories.get(1), mediaFiles);
            }
        });
        themefilter[2].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setLayoutDef(categories.get(2), mediaFiles);
            }
        });
        themefilter[3].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setLayoutDef(categories.get(3), mediaFiles);
            }
        });
        themefilter[4].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setLayoutDef(categories.get(4), mediaFiles);
            }
        });
    }


    /**
     * Scales a bitmap to fit width1 by MainActivity.height minus 200, keeping its aspect ratio.
     * With width1 1080 and hr 1720: 2000×1500 is too wide and becomes 1080×810. 800×1800 is too
     * tall and becomes 764×1720. 600×400 fits and is scaled up to the full width, 1080×720.
     */
    public Bitmap resize(Bitmap bitmap) {
        float wd = bitmap.getWidth();
        float he = bitmap.getHeight();
        float wr = MainActivity.width1, hr = MainActivity.height - 200;
        float rat1 = wd / he;
        float rat2 = he / wd;
        if (wd > wr) {
            wd = wr;
            he = wd * rat2;
        } else if (he > hr) {
            he = hr;
            wd = he * rat1;
        } else {
            wd = wr;
            he = wd * rat2;
        }

        return Bitmap.createScaledBitmap(bitmap, (int) wd, (int) he,
                false);

    }


    /**
     * Applies the lookup table mLut3D[mFilter] to one slide with RenderScript's 3D LUT intrinsic,
     * off the main thread. AsyncTask.execute runs tasks one at a time, so the shared mRs,
     * allocations and output fields are used by each run in turn.
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    class Background extends AsyncTask<Void, Void, Void> {
        // The slide and its view are taken when the filter is picked, so a slide selected before
        // the result comes back is left as it is.
        int position = in;
        ImageView view = selectedImageView;

        @Override
        @SuppressLint("NewApi")
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        protected Void doInBackground(Void... params) {

            // The LUT script is made on first use and kept; each run gives it a new table.
            if (mScriptlut == null) {
                mScriptlut = ScriptIntrinsic3DLUT.create(mRs, Element.U8_4(mRs));
            }

            // Theme mode filters a fresh decode of the shown slide's file. Plain mode filters the
            // unfiltered base, so filters never stack.
            if (MainActivity.check == 1) {
                mBitmap = BitmapFactory.decodeFile(selectedPath);
            } else {
                mBitmap = photonew[position];
            }


            // The output has the same size and pixel config as the input.
            mOutputBitmap = Bitmap.createBitmap(mBitmap.getWidth(),
                    mBitmap.getHeight(), mBitmap.getConfig());

            mAllocIn = Allocation.createFromBitmap(mRs, mBitmap);
            mAllocOut = Allocation.createFromBitmap(mRs, mOutputBitmap);

            // The table image is a strip of h-wide tiles side by side. For a 256 by 16 image, rdim
            // is 256/16 = 16, giving a 16×16×16 cube of 4096 entries, which is exactly w*h. The
            // code relies on w being h squared.
            mLutBitmap = BitmapFactory.decodeResource(getResources(), mLut3D[mFilter]);

            final int w = mLutBitmap.getWidth();
            final int h = mLutBitmap.getHeight();
            final int rdim = w / h;
            final int gdim = rdim;
            final int bdim = rdim;

            int[] pixels = new int[w * h];
            int[] lut = new int[w * h];

            mLutBitmap.getPixels(pixels, 0, w, 0, 0, w, h);

            // Swizzle the texture
            int i = 0;
            // Reorders the strip into cube order. Entry (r*gdim + g)*bdim + b reads the pixel in
            // row g, column r + b*h. In the 256 by 16 example, r 2, g 3, b 1 fills entry 561 from
            // row 3, column 18.
            for (int r = 0; r < rdim; r++) {
                for (int g = 0; g < gdim; g++) {
                    final int p = r + g * w;
                    for (int b = 0; b < bdim; b++) {
                        lut[i++] = pixels[p + b * h];
                    }
                }
            }

            // Fill in the cube:
            Type.Builder tb = new Type.Builder(mRs, Element.U8_4(mRs));
            // The cube's sides are rdim, gdim and bdim. copyFromUnchecked fills it from lut in
            // array order without checking the element type.
            tb.setX(rdim);
            tb.setY(gdim);
            tb.setZ(bdim);
            final Type t = tb.create();
            mAllocCube = Allocation.createTyped(mRs, t);
            mAllocCube.copyFromUnchecked(lut);
            mScriptlut.setLUT(mAllocCube);
            mScriptlut.forEach(mAllocIn, mAllocOut);
            mAllocOut.copyTo(mOutputBitmap);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Only photo[position] takes the filtered result. photonew[position] stays as the base
            // for the next filter or for the "original" button.
            photo[position] = mOutputBitmap;

            // Theme mode shows the result in the view captured when the task was made. Plain mode
            // shows it only if that slide is still the current one.
            if (MainActivity.check == 1) {
                view.setImageBitmap(mOutputBitmap);
            } else if (position == in) {
                imageori.setImageBitmap(photo[position]);
            }
        }
    }

    /**
     * Filter state shared by Background runs: mRs comes from onCreate, while the input, output and
     * cube allocations are made anew on each run.
     */
    RenderScript mRs;
    Allocation mAllocIn;
    Allocation mAllocOut;
    Allocation mAllocCube;
    ScriptIntrinsic3DLUT mScriptlut;
    /**
     * Ten lookup-table images. Filter buttons 1 to 10 index them as mFilter 0 to 9.
     */
    int[] mLut3D = {
            R.drawable.peach,
            R.drawable.lut_x_process,
            R.drawable.dacho,
            R.drawable.ceremony,
            R.drawable.lut_vintage,
            R.drawable.lut_bleach,
            R.drawable.lut_blue_crush,
            R.drawable.lut_bw_contrast,
            R.drawable.lut_instant,
            R.drawable.lut_punch
    };
    /**
     * True means the matching strip is hidden. Every other button sets it back to true when it
     * hides the strip; only the strip's own toggle sets it to false.
     */
    boolean filtercheck = true;
    boolean themecheck = true;
    boolean connected = false;

    /**
     * Lets each current theme layout free its items. Called before a new category is built and in
     * onDestroy.
     */
    protected void destroyBitmaps() {

        if (oldSelectedLayoutDefinition != null) {
            for (int i = 0; i < oldSelectedLayoutDefinition.size(); i++) {
                oldSelectedLayoutDefinition.get(i).destroyItems();
            }
        }
    }

    /**
     * Definitions are assigned to files round-robin, each file getting a copy of its own, since a
     * definition holds its slide's views. With 7 files and 5 definitions, the files get copies of
     * definitions 0,1,2,3,4,0,1. The comparison is by reference.
     */
    private void setLayoutDef(ArrayList<LayoutDefinition> definitions, File[] files) {
        // Old layouts are freed and their views removed before new copies are built, so
        // framelayout holds only one set of slide frames.
        if (definitions != oldSelectedLayoutDefinition) {
            destroyBitmaps();
            framelayout.removeAllViews();
            ArrayList<LayoutDefinition> newDefinitions = new ArrayList<LayoutDefinition>();
            int i;
            for (i = 0; i < files.length; i++) {
                newDefinitions.add(new LayoutDefinition(definitions.get(i % definitions.size())));
            }

            // Each copy gets its own hidden FrameLayout holding the image of file i.
            // setVisibility(0) then shows the first slide.
            for (i = 0; i < files.length; i++) {
                setLayoutDef(newDefinitions.get(i), files[i].getPath());
            }
            oldSelectedLayoutDefinition = newDefinitions;
            setVisibility(0);
        }
    }

    /**
     * Shows only the layout of the given slide and points selectedPath and selectedImageView at
     * its first frame. Rotation, the original button and Background all use those two fields. An
     * index beyond the layouts leaves everything unchanged.
     */
    private void setVisibility(int position) {
        if (oldSelectedLayoutDefinition != null && oldSelectedLayoutDefinition.size() > position) {
            for (int i = 0; i < oldSelectedLayoutDefinition.size(); i++) {
                oldSelectedLayoutDefinition.get(i).frameLayout.setVisibility(View.GONE);
            }
            oldSelectedLayoutDefinition.get(position).frameLayout.setVisibility(View.VISIBLE);
            selectedPath = oldSelectedLayoutDefinition.get(position).frames.get(0).imagePath;
            selectedImageView = (TouchImageView) oldSelectedLayoutDefinition.get(position).frames.get(0).imageView;
        }

    }

    /**
     * Builds the view tree for one slide: a centred FrameLayout sized from the definition, with
     * the definition's overlay as foreground, and one image view per frame scaled into it.
     */
    protected void setLayoutDef(LayoutDefinition selectedLayoutDefinition, String path) {

        FrameLayout frameLayoutChild = new FrameLayout(NextActivity.this);
        RelativeLayout.LayoutParams params = setLayoutParams(frameLayoutChild, selectedLayoutDefinition);

        Drawable drawable = selectedLayoutDefinition.getForegroundDrawable(getResources());
        if (drawable != null) {
            frameLayoutChild.setForeground(drawable);
        }
        framelayout.addView(frameLayoutChild);
        selectedLayoutDefinition.frameLayout = frameLayoutChild;
        frameLayoutChild.setVisibility(View.GONE);
        // Scale from definition units to pixels. A definition 500 wide shown at 1000 px gives
        // scaleX 2, so a frame at x 136 is placed at 272.
        float scaleX = params.width / selectedLayoutDefinition.width;
        float scaleY = params.height / selectedLayoutDefinition.height;

        for (int i = 0; i < selectedLayoutDefinition.frames.size(); i++) {
            Frame frame = selectedLayoutDefinition.frames.get(i);
            addImageView(selectedLayoutDefinition, frame, scaleX, scaleY, path, frameLayoutChild);
        }
        // Setting a listener makes the layout clickable, so taps on it are consumed and do not
        // reach the views behind it.
        frameLayoutChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Adds one image view for a frame, sized and placed by the scale, showing the whole decoded
     * file.
     */
    private void addImageView(LayoutDefinition selectedLayoutDefinition, Frame frame, float scaleX, float scaleY,
                              String imagePath, FrameLayout frameLayoutChild) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (frame.width * scaleX),
                (int) (frame.height * scaleY));
        ImageView imageView = new TouchImageView(NextActivity.this);

        // reqWidth and reqHeight take the whole definition's scaled size, not the frame's own
        // size.
        frame.reqWidth = (int) (selectedLayoutDefinition.width * scaleX);
        frame.reqHeight = (int) (selectedLayoutDefinition.height * scaleY);
        frame.bitmap = BitmapFactory.decodeFile(imagePath);

        imageView.setImageBitmap(frame.bitmap);

        frame.setDetails(imagePath, imageView);

        imageView.setX(frame.x * scaleX);
        imageView.setY(frame.y * scaleY);
        imageView.setLayoutParams(params);

        frameLayoutChild.addView(imageView);
    }

    /**
     * The size comes from the definition for this screen. The same params are returned so the
     * caller can derive the scale from them.
     */
    protected RelativeLayout.LayoutParams setLayoutParams(FrameLayout frameLayoutChild, LayoutDefinition selectedLayoutDefinition) {
        Point point = selectedLayoutDefinition.getWidthHeight(NextActivity.this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(point.x, point.y);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        selectedLayoutDefinition.setMargin(NextActivity.this, params);
        frameLayoutChild.setLayoutParams(params);
        return params;

    }

    /**
     * Builds the five theme categories in the order the theme buttons index them, 0 first. Each
     * category holds five definitions of one frame each, with its overlay drawable.
     */
    private ArrayList<ArrayList<LayoutDefinition>> getDefntList() {
        ArrayList<ArrayList<LayoutDefinition>> category = new ArrayList<ArrayList<LayoutDefinition>>();

        ArrayList<LayoutDefinition> layoutDefinitions = new ArrayList<LayoutDefinition>();
        ArrayList<Frame> framePostCard = new ArrayList<Frame>();
        framePostCard.add(new Frame(0, 0, 500, 350, false, 0));
        layoutDefinitions.add(new LayoutDefinition(framePostCard, R.drawable.cheers1, 0, 500, 350, 1));

        ArrayList<Frame> framePostCard1 = new ArrayList<Frame>();
        framePostCard1.add(new Frame(0, 0, 500, 350, false, 0));
        layoutDefinitions.add(new LayoutDefinition(framePostCard1, R.drawable.cheers2, 0, 500, 350, 1));
        ArrayList<Frame> framePostCard2 = new ArrayList<Frame>();
        framePostCard2.add(new Frame(0, 0, 500, 350, false, 0));
        layoutDefinitions.add(new LayoutDefinition(framePostCard2, R.drawable.cheers3, 0, 500, 350, 1));
        ArrayList<Frame> framePostCard3 = new ArrayList<Frame>();
        framePostCard3.add(new Frame(136, 9, 333, 333, false, 0));
        layoutDefinitions.add(new LayoutDefinition(framePostCard3, R.drawable.cheers4, 0, 500, 350, 1));
        ArrayList<Frame> framePostCard4 = new ArrayList<Frame>();
        framePostCard4.add(new Frame(0, 0, 500, 350, false, 0));
        layoutDefinitions.add(new LayoutDefinition(framePostCard4, R.drawable.cheers5, 0, 500, 350, 1));

        // Category 0, used when theme mode opens and by the theme0 button.
        category.add(layoutDefinitions);

        ArrayList<LayoutDefinition> christmasDefinitions = new ArrayList<LayoutDefinition>();

        ArrayList<Frame> frameChristmas = new ArrayList<Frame>();
        frameChristmas.add(new Frame(75, 55, 456, 507, false, 0));
        christmasDefinitions.add(new LayoutDefinition(frameChristmas, R.drawable.christmas1, 0, 600, 600, 1));


        ArrayList<Frame> frameChristmas1 = new ArrayList<Frame>();
        frameChristmas1.add(new Frame(61, 144, 474, 445, false, 0));
        christmasDefinitions.add(new LayoutDefinition(frameChristmas1, R.drawable.christmas2, 0, 600, 600, 1));

        ArrayList<Frame> frameChristmas2 = new ArrayList<Frame>();
        frameChristmas2.add(new Frame(40, 136, 531, 429, false, 0));
        christmasDefinitions.add(new LayoutDefinition(frameChristmas2, R.drawable.christmas3, 0, 600, 600, 1));

        ArrayList<Frame> frameChristmas3 = new ArrayList<Frame>();
        frameChristmas3.add(new Frame(22, 42, 578, 558, false, 0));
        christmasDefinitions.add(new LayoutDefinition(frameChristmas3, R.drawable.christmas4, 0, 600, 600, 1));

        ArrayList<Frame> frameChristmas4 = new ArrayList<Frame>();
        frameChristmas4.add(new Frame(36, 47, 564, 520, false, 0));
        christmasDefinitions.add(new LayoutDefinition(frameChristmas4, R.drawable.christmas5, 0, 600, 600, 1));

        // Category 1, picked by the theme1 button.
        category.add(christmasDefinitions);

        ArrayList<LayoutDefinition> birthdayDefinitions = new ArrayList<LayoutDefinition>();

        ArrayList<Frame> frameBirthday = new ArrayList<Frame>();
        frameBirthday.add(new Frame(108, 114, 381, 376, false, 0));
        birthdayDefinitions.add(new LayoutDefinition(frameBirthday, R.drawable.frame1, 0, 600, 600, 1));


        ArrayList<Frame> frameBirthday1 = new ArrayList<Frame>();
        frameBirthday1.add(new Frame(245, 168, 305, 372, false, 0));
        birthdayDefinitions.add(new LayoutDefinition(frameBirthday1, R.drawable.frame2, 0, 600, 600, 1));

        ArrayList<Frame> frameBirthday2 = new ArrayList<Frame>();
        frameBirthday2.add(new Frame(58, 77, 529, 515, false, 0));
        birthdayDefinitions.add(new LayoutDefinition(frameBirthday2, R.drawable.frame3, 0, 600, 600, 1));

        ArrayList<Frame> frameBirthday3 = new ArrayList<Frame>();
        frameBirthday3.add(new Frame(26, 86, 574, 514, false, 0));
        birthdayDefinitions.add(new LayoutDefinition(frameBirthday3, R.drawable.frame4, 0, 600, 600, 1));

        ArrayList<Frame> frameBirthday4 = new ArrayList<Frame>();
        frameBirthday4.add(new Frame(45, 50, 513, 519, false, 0));
        birthdayDefinitions.add(new LayoutDefinition(frameBirthday4, R.drawable.frame5, 0, 600, 600, 1));

        // Category 2, picked by the theme2 button.
        category.add(birthdayDefinitions);

        ArrayList<LayoutDefinition> loveDefinitions = new ArrayList<LayoutDefinition>();

        ArrayList<Frame> frameLove = new ArrayList<Frame>();
        frameLove.add(new Frame(99, 130, 348, 395, false, 0));
        loveDefinitions.add(new LayoutDefinition(frameLove, R.drawable.love1, 0, 600, 600, 1));


        ArrayList<Frame> frameLove1 = new ArrayList<Frame>();
        frameLove1.add(new Frame(64, 7, 483, 513, false, 0));
        loveDefinitions.add(new LayoutDefinition(frameLove1, R.drawable.love2, 0, 600, 600, 1));

        ArrayList<Frame> frameLove2 = new ArrayList<Frame>();
        frameLove2.add(new Frame(0, 38, 600, 500, false, 0));
        loveDefinitions.add(new LayoutDefinition(frameLove2, R.drawable.love3, 0, 600, 600, 1));

        ArrayList<Frame> frameLove3 = new ArrayList<Frame>();
        frameLove3.add(new Frame(37, 110, 513, 366, false, 0));
        loveDefinitions.add(new LayoutDefinition(frameLove3, R.drawable.love4, 0, 600, 600, 1));


        ArrayList<Frame> frameLove4 = new ArrayList<Frame>();
        frameLove4.add(new Frame(102, 121, 399, 299, false, 0));
        loveDefinitions.add(new LayoutDefinition(frameLove4, R.drawable.love5, 0, 600, 600, 1));

        // Category 3, picked by the theme3 button.
        category.add(loveDefinitions);

        ArrayList<LayoutDefinition> valentineDefinitions = new ArrayList<LayoutDefinition>();

        ArrayList<Frame> frameValentine = new ArrayList<Frame>();
        frameValentine.add(new Frame(110, 110, 386, 387, false, 0));
        valentineDefinitions.add(new LayoutDefinition(frameValentine, R.drawable.valentine1, 0, 600, 600, 1));


        ArrayList<Frame> frameValentine1 = new ArrayList<Frame>();
        frameValentine1.add(new Frame(40, 109, 504, 466, false, 0));
        valentineDefinitions.add(new LayoutDefinition(frameValentine1, R.drawable.valentine2, 0, 600, 600, 1));

        ArrayList<Frame> frameValentine2 = new ArrayList<Frame>();
        frameValentine2.add(new Frame(194, 144, 385, 362, false, 0));
        valentineDefinitions.add(new LayoutDefinition(frameValentine2, R.drawable.valentine3, 0, 600, 600, 1));

        ArrayList<Frame> frameValentine3 = new ArrayList<Frame>();
        frameValentine3.add(new Frame(51, 109, 515, 474, false, 0));
        valentineDefinitions.add(new LayoutDefinition(frameValentine3, R.drawable.valentine4, 0, 600, 600, 1));


        ArrayList<Frame> frameValentine4 = new ArrayList<Frame>();
        frameValentine4.add(new Frame(57, 70, 491, 471, false, 0));
        valentineDefinitions.add(new LayoutDefinition(frameValentine4, R.drawable.valentine5, 0, 600, 600, 1));

        // Category 4, picked by the theme4 button; no sixth category exists, which matches the
        // five wired theme buttons.
        category.add(valentineDefinitions);

        return category;
    }


}
