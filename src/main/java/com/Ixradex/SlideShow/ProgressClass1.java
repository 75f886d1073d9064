/*
 * Adds an audio track to a video with ffmpeg and then opens the result in VideoPlayer. onCreate
 * reads the source video path and audio URI from the intent, makes sure PhotoSlideShow_Music
 * exists and picks a time-stamped output file. Then it starts MyAsyncTask1, which runs compress1
 * off the main thread behind a progress dialog. onPostExecute picks the output or, when there is
 * none, the source, and ends the activity. The task reads f, fnew, pathaudio and vk1, so all four
 * must be set before execute runs.
 */
package com.Ixradex.SlideShow;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.netcompss.loader.LoadJNI;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ProgressClass1 extends Activity{
	public ProgressDialog progressBar;
	File f,fnew;
	Intent intent;
 
	
	
	
	LoadJNI vk;
	LoadJNI vk1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("ffmpeg4android", "onCreate Progress");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.progress);
		intent=this.getIntent();

		// "file" must be a path, since new File fails on null; "audio" is parsed as a URI later.
		String fr=intent.getStringExtra("file");
		f=new File(fr);
		
		pathaudio = intent.getStringExtra("audio");
		
		
		String sdDir = Environment.getExternalStorageDirectory().toString();
		
		
		File pictureFileDir=new File(sdDir,"/PhotoSlideShow_Music");

		// The folder is created ahead of time so ffmpeg has a directory to write fnew into.
		if (!pictureFileDir.exists()) {

			pictureFileDir.mkdirs();

		}
		
		progressBar = new ProgressDialog(this,R.style.AppCompatAlertDialogStyle);

		// Names use the date and a 24-hour clock. For example, 15:12:40 on 5 March 2026 gives
		// "Video2026-03-05-15-12-40.mp4".
		SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat time = new SimpleDateFormat("HH-mm-ss");
		

		String currentDate = date.format(new Date());
		String currenttime = time.format(new Date());
		

		String photoFile = "Video" + currentDate + "-" + currenttime + ".mp4";

		String filename = pictureFileDir.getPath() + File.separator + photoFile;

		fnew=new File(filename);
		
		vk1 = new LoadJNI();
		
		
		// Started last, after every field compress1 reads has been set.
		new MyAsyncTask1().execute();
	}
	
	
	
	 class MyAsyncTask1 extends AsyncTask<String,String,Void>  {
	      protected void onPreExecute() {
	    	  // Cannot be cancelled, so the user waits until the mux has finished.
	    	  progressBar.show();
	    	  progressBar.setCancelable(false);
	          
	      }
	      protected Void doInBackground(String... arg) {
	             
	    	  compress1();
	    	  return null;
	      }
	      protected void onPostExecute(Void b) {
	            if(progressBar.isShowing()) 
	            progressBar.cancel();
	            Intent in=new Intent(ProgressClass1.this,VideoPlayer.class);
	            in.putExtra("filenew", fnew.getAbsolutePath());
	            in.putExtra("check",0);
	            
	            
		         // The source is deleted only once the muxed copy exists. When muxing failed, the
		         // player opens the source again.
		         if(!fnew.exists()) {
		        	 in.putExtra("filenew", f.getAbsolutePath());
		        	 Toast.makeText(ProgressClass1.this, "Music could not be added", Toast.LENGTH_SHORT).show();
		         } else if(f.exists())
		        	 f.delete();
	            
	            startActivity(in);
	            finish();

	      }
	}
	
	String pathaudio;
	
	
	
	// muxes the audio track into the video; cut at the shorter stream when the audio is longer
	public void compress1(){
		try{
			// mp is null when the audio can't be opened, and then the catch below ends the mux.
			MediaPlayer mp = MediaPlayer.create(ProgressClass1.this, Uri.parse(pathaudio));
			// Both durations are in milliseconds: MediaPlayer reports the audio, and lengthofvideo
			// reads the video's metadata.
			int duration2 = mp.getDuration();
			mp.release();
			
			int duration1=lengthofvideo(f.toString());
		
		
		
			String workFolder = getApplicationContext().getFilesDir().getAbsolutePath();
			// For example, a 20000 ms video with 45000 ms of audio takes the else branch, and
			// -shortest cuts the output at about 20 seconds. A 30000 ms video with 10000 ms of
			// audio keeps its full length.
			if(duration1>=duration2){
				
				// -c:v copy keeps the video stream without re-encoding, and the audio is encoded
				// to AAC.
				String[] complexCommand = {"ffmpeg", "-i",f.toString(),"-i",pathaudio,"-c:v","copy","-c:a","aac","-strict","experimental",fnew.toString()};
	            
				vk1.run(complexCommand, workFolder, getApplicationContext());
			}
			
			
			else{
				
				String[] complexCommand = {"ffmpeg", "-i",f.toString(),"-i",pathaudio,"-c:v","copy","-c:a","aac","-strict","experimental","-shortest",fnew.toString()};
				            
				vk1.run(complexCommand, workFolder, getApplicationContext());
				
				
				
			}
		}catch(Exception e){
			// A failed mux leaves no output, which tells onPostExecute to keep the source.
			fnew.delete();
		}
		
	}
	
	
	
	public int lengthofvideo(String path1) throws IOException {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		retriever.setDataSource(path1);
		String time = retriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		retriever.release();
		// When the metadata has no duration, time is null and parseLong throws, which ends
		// compress1 in its catch.
		long timeInmillisec = Long.parseLong(time);
		return (int) timeInmillisec;
	}

}
