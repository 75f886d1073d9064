/*
 * Lists the .mp4 files in the PhotoSlideShow_Music folder on external storage and shows each one
 * as a list row with a Glide thumbnail, its file name and play, share and delete buttons. The name
 * list fileName is built once in onCreate and is the same object the adapter reads. The shared
 * button listeners turn a clicked row back into an index into that list, so removing a name and
 * calling notifyDataSetChanged keeps rows and names aligned. Play opens the file in an outside
 * viewer through a FileProvider content URI. Share starts VideoPlayer with the full path. Delete
 * and a long press both open a confirmation dialog that deletes the file and its list entry.
 */
package com.Ixradex.SlideShow;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.FileDescriptorBitmapDecoder;
import com.bumptech.glide.load.resource.bitmap.VideoBitmapDecoder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class FolderActivity extends Activity {
	
	LinearLayout parent;
	
	ImageView back;
	
	ListView listView;
	
	String[] filecheck;
	
	/**
	 * Set by shareclick and read right after to build the VideoPlayer extra, so it keeps the last
	 * value written.
	 */
	String file_dir;
	
	String root;
	
	File imageDir;
	
	File[] mediaFiles;
	
	ImageAdapter adapter;
	
	Context mContext;
	
	/**
	 * Bare file names, not paths, in listing order; the row position is the index into this list.
	 */
	ArrayList<String> fileName = new ArrayList<String>();
	
	boolean connected = false;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.folder_actibity);
		
		listView = (ListView) findViewById(R.id.gridView1);
		
		// Every path in this class is rebuilt as root + "/PhotoSlideShow_Music/" + name, the same
		// folder ProgressClass1 writes its output to.
		root = Environment.getExternalStorageDirectory().toString();
		
		parent = (LinearLayout) findViewById(R.id.parent);
		
		
		
		imageDir = new File(root + "/PhotoSlideShow_Music");
		
		
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("INSERT_YOUR_TEST_DEVICE_ID_HERE").build();
		adView.loadAd(adRequest);
		ConnectivityManager cm = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The ad view is shown only when one of the two queried network types reports CONNECTED.
		// Otherwise it is removed from the layout. A device without one of them, such as a
		// Wi-Fi-only tablet, has no info for it.
		NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE), wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED)
				|| (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)) {
			connected = true;
			adView.setVisibility(View.VISIBLE);
		} else {
			connected = false;
			adView.setVisibility(View.GONE);
		}
		
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
		


		// The match ignores case, so "Clip.MP4" is listed and "clip.mkv" is not.
		mediaFiles = imageDir.listFiles(new FilenameFilter() { 
		
	        @SuppressLint("DefaultLocale")
			public boolean accept(File dir, String name) { 
	        	return name.toLowerCase().endsWith(".mp4");
	        } 
		});
		try {
			// When the folder does not exist, listFiles returns null and this check throws; the
			// catch absorbs it, no snackbar is shown and the list stays empty.
			if (mediaFiles.length > 0) {
				
				
				if (fileName.size() > 0) {
					fileName.clear();
				}
				
				
				for (int i = 0; i < mediaFiles.length; i++) {
					
					File file = mediaFiles[i];
					
					fileName.add(readFileName(file));
					
				}
				filecheck=imageDir.list();
				
			} else {
				
				Snackbar.make(parent, "No Video Store", Snackbar.LENGTH_SHORT).show();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// The adapter holds this same list object, so later removals from fileName show up after
		// notifyDataSetChanged.
		adapter = new ImageAdapter(FolderActivity.this,fileName);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
			}
		});

		// Returning true consumes the long press, so no item click follows it.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {


			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				Show_Alert_box(view.getContext(), "Do you want to delete the file?", position);
				return true;
			}
		});

	}
	
	/**
	 * Builds one row per name in the shared list, with a thumbnail, the name and three buttons
	 * that all use the activity's shared listeners.
	 */
	public class ImageAdapter extends BaseAdapter {

		LayoutInflater inflater;

		ArrayList<String> names;

		Bitmap bitmap;

		BitmapFactory.Options options;

		/**
		 * Also sets the activity's mContext, which getView needs to get the layout inflater.
		 */
		public ImageAdapter(Context c, ArrayList<String> fileName) {

			this.names = fileName;
			mContext = c;
			options = new BitmapFactory.Options();
			
			options.inSampleSize = 5;

			

		}

		@Override
		public int getCount() {

			return names.size();
		}

		@Override
		public Object getItem(int position) {
			return position;

		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new row is inflated on every call and convertView is not reused, which is why the
		 * ViewHolder lint warning is suppressed.
		 */
		@SuppressLint("ViewHolder")
		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			View row = inflater.inflate(R.layout.inflate, parent, false);
			
			ImageView imageView = (ImageView) row.findViewById(R.id.slide);
			
			TextView textview = (TextView) row.findViewById(R.id.textslide);
			
			
			// Keeps only the text after the last '/'. Entries are bare names such as
			// "Video2026-03-05-15-12-40.mp4", so they come through whole.
			String filename = names.get(position)
					.substring(names.get(position).lastIndexOf("/") + 1);
			
			textview.setText(filename);
			
			
			// The decoder draws its bitmaps from Glide's shared pool so frames can reuse freed
			// memory.
			BitmapPool bitmapPool = Glide.get(FolderActivity.this).getBitmapPool();
			
			// thumbnail frame taken at one second into the video
			int microSecond = 1000000;
			
			VideoBitmapDecoder videoBitmapDecoder=new VideoBitmapDecoder(microSecond);
			
			FileDescriptorBitmapDecoder fileDescriptorBitmapDecoder=new FileDescriptorBitmapDecoder(videoBitmapDecoder,bitmapPool, DecodeFormat.PREFER_ARGB_8888);
			
			
			
			
			
			// The frame is scaled and centre-cropped to 150 by 150 pixels, and the play drawable
			// shows until it is ready.
			Glide.with(FolderActivity.this)
				 .load(root + "/PhotoSlideShow_Music/" + names.get(position))
				 .asBitmap()
				 .override(150,150)
				 .centerCrop()
				 .videoDecoder(fileDescriptorBitmapDecoder)
				 .placeholder(R.drawable.play)
				 .into(imageView);
			
			
			  ImageView play = (ImageView) row.findViewById(R.id.play);
			  ImageView share = (ImageView) row.findViewById(R.id.share);
			  ImageView delete = (ImageView) row.findViewById(R.id.delete);
			  
			  
			
			 

			

			  // The same three listener objects serve every row; each finds its own row from the
			  // clicked view.
			  play.setOnClickListener(playclick);
			  share.setOnClickListener(shareclick);
			  delete.setOnClickListener(deleteclick);

			return row;
		}
	}
	
	
	View.OnClickListener playclick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			
			// getPositionForView takes the button's parent row and returns its adapter position,
			// which indexes fileName directly.
			int position = listView.getPositionForView((View) v.getParent());
			String name = fileName.get(position);
			
			
			String file_dir = root + "/PhotoSlideShow_Music/" + name;
			File  file = new File(file_dir);
			// The authority, package name plus ".myfileprovider", has to match a FileProvider
			// declared for the app, or getUriForFile throws.
			Uri uri = FileProvider.getUriForFile(FolderActivity.this,
					getPackageName() + ".myfileprovider", file);
			
			
			// Hands the content URI, with leave to read it, to any app that can view video/mp4.
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			 
			intent.setDataAndType(uri, "video/mp4");
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				
			startActivity(intent);
			adapter.notifyDataSetChanged();
			listView.invalidateViews();
			
			
		
			 
			
		}
	};
	
	View.OnClickListener shareclick = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			int position = listView.getPositionForView((View) arg0
					.getParent());
			// If the lookup throws, file_dir keeps its previous value, which is null until set,
			// and VideoPlayer is still started with it.
			try {
				String name = fileName.get(position);
				
				
				 file_dir = root + "/PhotoSlideShow_Music/" + name;
				 

				
	    	}
		  catch (Exception e) {
		}
			
			Intent i = new Intent(FolderActivity.this,VideoPlayer.class);
			i.putExtra("filenew", file_dir);
			startActivity(i);
		}
	};
	
	View.OnClickListener deleteclick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int position = listView.getPositionForView((View) v
					.getParent());
			// Uses the same dialog as a long press; only the message differs, and OK deletes the
			// file in both cases.
			Show_Alert_box(v.getContext(), "Deleted", position);
		
		}
	};
	
	
	
	/**
	 * Returns only the last path segment, so the list holds names that getView and the click
	 * handlers append to the folder path.
	 */
	public String readFileName(File file) {
		return file.getName();
	}
	
	/**
	 * Builds a small MICRO_KIND frame from a file path with ThumbnailUtils, without going through
	 * Glide.
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
	public static Bitmap getVideoFrame(String videoPath) {
		return ThumbnailUtils.createVideoThumbnail(videoPath,
				MediaStore.Images.Thumbnails.MICRO_KIND);
	}
	
	@SuppressLint("NewApi")
	public void Show_Alert_box(Context context, String str, final int pos) {

		// The dialog closes over pos, so it acts on whatever name sits at that index when OK is
		// pressed.
		final AlertDialog alertDialog = new AlertDialog.Builder(context,
				AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).create();

		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {

							String name = fileName.get(pos);
							String file_dir = root + "/PhotoSlideShow_Music/" + name;
							File video = new File(file_dir);
							// The name is removed only when the file existed and is deleted. When
							// it is missing the list stays as it is and a snackbar is shown.
							if (video.exists()) {
								if (video.delete())
									fileName.remove(pos);
							} else {
								Snackbar.make(parent, "not exist", Snackbar.LENGTH_SHORT).show();
							}
							
						} catch (Exception e) {

						}
						// The refresh runs even after a swallowed exception, such as an index that
						// is no longer in range.
						adapter.notifyDataSetChanged();
						listView.invalidateViews();

					}
				});
		alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Cancel",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
						
					}
				});
		alertDialog.setMessage(str);
		alertDialog.show();
	}
	
	/**
	 * Deletes depth first, so each directory is already empty when its own delete runs. For a
	 * plain file, listFiles returns null and only the final delete runs. Every delete result is
	 * ignored.
	 */
	public static void deleteFolder(File fileOrDirectory) {
		File[] files = fileOrDirectory.listFiles();
		if (files != null) {
			for (File child : files) {

				if (child.isDirectory()) {
					deleteFolder(child);
				}

				else {
					child.delete();

				}

			}
		}

		fileOrDirectory.delete();
	}
}
