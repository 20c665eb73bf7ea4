/*
 * Plays one media URL full screen in a VideoView, with the title taken from the intent extras. The
 * title fades out shortly after the video size becomes known and fades out again after each touch.
 * A progress bar is shown until the first video size event and again while the stream is
 * buffering. Playback errors matching the listed codes open a dialog whose OK button closes the
 * activity.
 */
package com.FentaRel.ParmesharTV;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

public class Player extends Activity implements View.OnClickListener {
	private Uri mediaUri;
	private String mediaUrl;
	private String mediaTitle;
	private TextView loadText, titleText;
	private ProgressBar loadBar, bufferBar;

	/**
	 * Brings the title in over 100 ms, then fades it out over 2000 ms starting delay ms later;
	 * clearAnimation first stops a fade that is still running, so repeated touches start it over.
	 */
	public void fadeOutTitle(Integer delay)
	{
		titleText.clearAnimation();
		titleText.setVisibility(View.VISIBLE);
		AlphaAnimation fadeOut 	= new AlphaAnimation(1.0f , 0.0f) ;
		AlphaAnimation fadeIn 	= new AlphaAnimation(0.0f , 1.0f) ;
		fadeIn.setDuration(100);
		fadeOut.setDuration(2000);
		fadeOut.setStartOffset(delay);
		AnimationSet animation = new AnimationSet(true);
		animation.addAnimation(fadeIn);
		animation.addAnimation(fadeOut);
		titleText.startAnimation(animation);
		titleText.setVisibility(View.GONE);
	}
	
    /**
     * Safe to call from any thread, since the dialog is built on the UI thread.
     */
    public void showError(final String message){
    	runOnUiThread(new Runnable(){
    		 public void run() { 
    			 new AlertDialog.Builder(Player.this)
    			 .setMessage(message)
    	         .setTitle("Error")
    	         .setNeutralButton("OK", new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int id) {
    					finish();
    				}
    		     }).create().show();}
    		});
    }
	    
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    // The title feature and window flags are set before setContentView; the screen is kept on
	    // during playback.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    setContentView(R.layout.player);
		// The "MediaUrl" and "MediaTitle" extras must be present; the URL is parsed without a null
		// check.
		mediaUrl = getIntent().getExtras().getString("MediaUrl");					// MediaUrl to play
		mediaTitle = getIntent().getExtras().getString("MediaTitle");
	    mediaUri = Uri.parse(mediaUrl);
	    loadText = (TextView)findViewById(R.id.LoadText);
	    loadText.setText("Connecting...");
	    titleText =(TextView)findViewById(R.id.textTitle);
	    titleText.setText(mediaTitle);
	    loadBar = (ProgressBar)findViewById(R.id.LoadBar);
	    bufferBar = (ProgressBar)findViewById(R.id.buffBar);
	    bufferBar.setVisibility(View.GONE);
	    final VideoView video = (VideoView)findViewById(R.id.videoView1);
	    video.setMediaController(new MediaController(this));
	    video.setVideoURI(mediaUri);

	    // VideoView waits until the stream is prepared before it actually starts playing.
	    video.start();
	    video.setOnTouchListener(new View.OnTouchListener(){
	    	@Override
	    	public boolean onTouch(View v, MotionEvent event) {
	    		fadeOutTitle(3000);
	    		// Returning false lets the touch go on to the view, so the media controller still
	    		// appears.
	    		return false;
	    	}
	    });

	
	    video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
	        @Override
	        public void onPrepared(MediaPlayer mp) {
	        	mp.start();
	        	mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
	        		@Override
	        		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
	        			// The first video size report means frames are arriving, so the connecting
	        			// indicator and text are hidden and the title fades after 100 ms.
	        			loadBar.setVisibility(View.GONE);
	        			loadText.setVisibility(View.GONE);
	        			mp.start();
	        			fadeOutTitle(100);
	        		}
	        	});
	        	
	        	// Shows the progress bar while the player is buffering and hides it when buffering
	        	// ends.
	        	mp.setOnInfoListener(new MediaPlayer.OnInfoListener(){
	        		public boolean onInfo(MediaPlayer mp, int what, int extra) {
	        		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
	        			  loadBar.setVisibility(View.GONE);
	        			  return true;
	        		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
	        			  loadBar.setVisibility(View.VISIBLE);
			                return true;
	        		} else
		                return false;
	        		}
	        	});
	        }});
	        	
			    // Set on the view, so errors while the stream is still preparing reach it too.
			    video.setOnErrorListener(new MediaPlayer.OnErrorListener()
				{
					public boolean onError (MediaPlayer mp, int what, int extra)
					{
	    					// This code has the view release its player before the dialog. For any
	    					// other what, only the extras listed below show a message.
	    					switch (what)
	    					{
	    					// On a server failure the view's player is released before the dialog
	    					// is shown.
	    					case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
	                        	   video.stopPlayback();
	    					       showError("Server not available");
	    					       return true;
	    					default:
	    						  break;
	    					}
						
					     // For example, a what other than server-died with extra MEDIA_ERROR_IO
					     // shows "Stream not available".
					     switch (extra)
	    				 {
	    					case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
	    						 showError("Unsupported media format");
	    						 break;
	    					case MediaPlayer.MEDIA_ERROR_IO:
	    						 showError("Stream not available\nPlease try later");
	    						 break;
	    					case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
	    						 showError("Server timed out\nPlease try later.");
	    						 break;
	    					default:
	    						// Returning false leaves the error to the view's own handling.
	    						return false;
	    				 }
			             // Returning true means the error was handled here, so the view does not
			             // show its own error dialog.
			             return true;
				         }});
	}


	@Override
	public void onClick(View v) {
	}
}
