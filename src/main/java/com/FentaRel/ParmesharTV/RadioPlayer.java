/*
 * Plays an audio stream inside an embedded WebView page and keeps it running across network and
 * phone-call changes. onCreate reads the intent extras, builds the stream URL and registers a
 * connectivity receiver and a call-state listener. It then loads the logo in the background,
 * starts playback and requests a banner ad. startPlayback and stopPlayback load or blank the
 * generated player page, and the page reports playing time back through a JavaScript bridge. For
 * "radio" media, a timer fetches the current track title every 30 seconds, and a second timer
 * scrolls that title horizontally. The flags userWantsPlay, pendingRecovery, connectionRestored
 * and resumeAfterCall decide when playback restarts on its own; onPause clears them and onResume
 * restores userWantsPlay from playing.
 */
package com.FentaRel.ParmesharTV;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class RadioPlayer extends Activity {
	private ActionBar actionBar;
	private Button playButton;
	private ImageView logoView;
	private WebView webPlayer;
	private ProgressBar progressBar;
	private TextView namerText;
	TextView titleText, subtitleText;
	private HorizontalScrollView scrollView;
	/**
	 * Horizontal pixel position of the title strip; each scroll tick adds 2 and wraps to 0 once it
	 * reaches scrollLimit.
	 */
	private int scrollOffset;
	/**
	 * Wrap point for scrollOffset, computed in updateTrackDisplay; while it is still 0, every tick
	 * resets the offset to 0, so nothing moves until a title has been laid out.
	 */
	private int scrollLimit;
	/**
	 * Written on the AsyncTask background thread and read on the UI thread by updateTrackDisplay.
	 */
	public String trackName="";
	private TimerTask scrollTask;
	private Timer scrollTimer;
	public Timer trackPollTimer;
	private AudioManager audioManager;
	private TelephonyManager telephonyManager;
	private PhoneStateListener  phoneListener;
	Bitmap logoBitmap;
	public Animation alphaAnimation;
	private Animation fadeAnimation;
	public NotificationManager notificationManager;
	private String streamUrl, mediaTitle, mediaDesc;
	private String mediaDuration, mediaSize, thumbUrl, mediaDate, mediaType;
	/**
	 * True while playback should be running; the connectivity receiver and the call listener
	 * restart playback only when this is set, and a user stop or onPause clears it.
	 */
	private boolean userWantsPlay = false;
	/**
	 * Set when the connection drops during wanted playback, so the next connected broadcast
	 * restarts playback even when that network is not wifi.
	 */
	private boolean pendingRecovery;
	/**
	 * Set when a ringing or answered call interrupts wanted playback; the return to idle uses it
	 * to restart once.
	 */
	private boolean resumeAfterCall = false;
	private boolean playerStarted;
	private final Handler uiHandler = new Handler();
	private boolean unusedFlag = false;
	/**
	 * Stops repeated connected broadcasts from restarting the stream again and again; only a lost
	 * connection clears it.
	 */
	private boolean connectionRestored = false;
	private boolean backPressed = false;
	/**
	 * Mirrors whether the player page was last started (true) or blanked (false); togglePlayback
	 * and onResume read it.
	 */
	public boolean playing = false;
	final Activity activity = this;
	private int playbackPosition;
	/**
	 * Pixel width measured in onCreate; 480 is the split between the small and normal layouts and
	 * controls the logo/ad image swap in setupAds.
	 */
	private int screenWidth = 320;
	private boolean resumed = false;
	/**
	 * Guards unregisterReceiver, because both onBackPressed and onDestroy may try to unregister
	 * the same receiver.
	 */
	private boolean receiverRegistered = false;
	private DownloadManager downloadManager;
	/**
	 * Title currently on screen; updateTrackDisplay compares against it to skip redrawing an
	 * unchanged title.
	 */
	public String shownTrack = "";
	private AdView adView;
	/**
	 * Logo bitmaps keyed by their URL, filled by LogoLoadTask.
	 */
	private MemoryCache imageCache = new MemoryCache();
	// restarts playback when the connection comes back or wifi becomes available
	public BroadcastReceiver connReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The state that registration hands over is the one playback has just started in.
			if (isInitialStickyBroadcast()) return;
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			// A connected active network can mean either a switch to wifi or a recovery after a
			// drop.
			if (activeNetwork != null && activeNetwork.isConnected()) {
				NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				// Restarts the stream when wifi is connected while playback is wanted, so the
				// stream reopens over the new link; connectionRestored then blocks further
				// restarts until the next loss.
				if (userWantsPlay && !connectionRestored && wifi != null && wifi.isConnected()) {
					stopPlayback();
					connectionRestored = true;
					startPlayback();
					Log.d(tag, "Switched to WIFI");
				} else if (pendingRecovery && !connectionRestored) {
					Log.d(tag, "recovered");
					((TextView) findViewById(R.id.textState)).setText("Connection restored.");
					stopPlayback();
					connectionRestored = true;
					startPlayback();
				}
			} else {
				Log.d(tag, "sorry");
				// A drop matters only during wanted playback: it stops the page, shows the
				// spinner, and arms pendingRecovery while clearing connectionRestored so the next
				// connected broadcast restarts.
				if (userWantsPlay) {
					findViewById(R.id.progressConn).setVisibility(View.VISIBLE);
					pendingRecovery = true;
					connectionRestored = false;
					stopPlayback();
					((TextView) findViewById(R.id.textState)).setText("Waiting for internet...");
					Log.d(tag, "Radio is stopped");
				}
			}
		}
	};
	private String appName = "ParmesharDwar";
	public final String tag="RadioPlayer";
	
	/**
	 * Posts a dismissable notification with the fixed id 1, so each call replaces the previous one
	 * and onDestroy can cancel it; tapping it reopens this activity.
	 */
	private void showNotification(String mesg)
	{
		try{
			
		    int notificationId = 1;

	        Intent mainIntent = new Intent(this, RadioPlayer.class);

	        PendingIntent mContentIntent = PendingIntent.getActivity(this, notificationId, mainIntent, 0);

	        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(this, "PDWAR01");
	        mNotifyBuilder.setOngoing(false);
	        mNotifyBuilder.setTicker(mesg);
	        mNotifyBuilder.setContentTitle(appName);
	        mNotifyBuilder.setContentText(mesg);
	        // The small icon chosen by API level below replaces this one before build.
	        mNotifyBuilder.setSmallIcon(R.drawable.logo_16);

	        mNotifyBuilder.setContentIntent(mContentIntent);

	        mNotifyBuilder.setAutoCancel(true);
	        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
	        {
	        	mNotifyBuilder.setSmallIcon(R.drawable.bnlogo2);
	        	mNotifyBuilder.setColor(0x81ad8c);
	        }
	        else
	        	mNotifyBuilder.setSmallIcon(R.drawable.bnlogo);

	        // Any failure while building or posting is only logged, so a notification problem
	        // never interrupts playback control.
	        notificationManager.notify(notificationId, mNotifyBuilder.build());
		} catch (NullPointerException e) {
			e.printStackTrace();
			Log.e(tag, "null pointer exception in Radio NotifyNow:"+e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(tag, "Exception in Radio NotifyNow:"+e.getMessage());
		}

	}

	/**
	 * Fetches the current track title for the station named by mediaDesc and, when a non-empty
	 * title arrives, refreshes the scrolling title on the UI thread.
	 */
	private class TrackFetchTask extends AsyncTask<Integer, Integer, Void> {
		boolean ready = false;
		@Override
		protected void onPreExecute() {
			ready = false;
			// Clearing first means a failed fetch leaves an empty title, which never triggers a
			// display update.
			trackName = ""; // remove old value
		}
		@Override
		protected Void doInBackground(Integer... params) {
			try
			{
				if (isOnline())
				{
					// The query value is the station description read from the MediaDesc extra in
					// onCreate.
					URL url = new URL(((MyApplication) getApplicationContext()).baseUrl+"/mapp/gettrack.php?radio="+mediaDesc);
					Log.e("RADIO TRACK URL:", url.toString());
					URLConnection conn = url.openConnection();
					BufferedReader in = new BufferedReader(
							new InputStreamReader(
									conn.getInputStream()));
					// Only the first line of the response is used; an empty body gives null, so
					// trim throws and the Throwable catch swallows it without any display update.
					trackName = in.readLine();
					in.close();
					trackName = trackName.trim();
					// Views may only be touched on the UI thread, so the redraw is posted there;
					// an unchanged title is filtered out later in updateTrackDisplay.
					if (!trackName.isEmpty()) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								updateTrackDisplay();
							}
						});
					}
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() 
						{
							TextView st=(TextView) findViewById(R.id.textState);
							st.setText("No netwwork...");
						}
					});			
				}
			} catch (IOException e) {
				Log.e(tag, "error while getting Radio Track name");
				e.printStackTrace();
			} catch (Throwable t) {
				// any other failure is ignored
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			onFetchResult(result);
		}
		protected void onFetchResult(Void result) {
		}

	}

	/**
	 * Reports true whenever any active network exists, even one that is not yet connected;
	 * connReceiver checks isConnected separately.
	 */
	private boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null) {
			return true;
		}
		return false;
	}

	/**
	 * Lays out a new title for the marquee: it sets the text, measures its width, resizes the two
	 * spacer children at indexes 1 and 3 of the scroll row, and computes scrollLimit. For example,
	 * a 300 px title, a 720 px screen and a 10 px left margin give 300 + 480 + 10 = 790 px before
	 * the strip wraps.
	 */
	private void updateTrackDisplay()
	{
		if (trackName.equals(shownTrack))
		{ // same track, leave everything alone
			return;
		}
		// Cancels the old timer and returns the view to the left edge; startScrolling below only
		// creates a timer when none exists, so this cancel must come first.
		stopScrolling(); // stop scrollBar
		shownTrack = trackName; // note what is showing
		LinearLayout row;
		View spacer;
		titleText.clearAnimation();
		titleText.setText(trackName);
		// Both measure specs are 0 (UNSPECIFIED), so the measured width is the full unwrapped text
		// width.
		titleText.measure(0, 0);       //must call measure!
		int width = titleText.getMeasuredWidth(); //get width
		row = (LinearLayout) ((HorizontalScrollView) findViewById(R.id.hScrollView)).getChildAt(0);
		int margin = ((LinearLayout.LayoutParams)titleText.getLayoutParams()).leftMargin;
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		scrollLimit= width+metrics.widthPixels-240+margin;
		// The copy of the title makes the strip appear continuous while it scrolls.
		subtitleText.setText(titleText.getText());
		spacer = row.getChildAt(1);
		spacer.setLayoutParams(new LinearLayout.LayoutParams(metrics.widthPixels-240, 1));
		spacer = row.getChildAt(3);
		spacer.setLayoutParams(new LinearLayout.LayoutParams(metrics.widthPixels-240+metrics.widthPixels-240, 1));
		startScrolling();
	}

	/**
	 * Creates the scroll timer only when none is running, so repeated calls do nothing. A tick
	 * every 30 ms moves the strip 2 px, about 67 px per second; with scrollLimit 790, one full
	 * loop takes 395 ticks, about 11.9 seconds.
	 */
	private void startScrolling()
	{
		if (scrollTimer == null)
		{
			scrollTimer = new Timer();
			final Runnable updateScroll = new Runnable() {
				@Override
				public void run() {
					scrollOffset += 2;
					if (scrollOffset >= scrollLimit) {
						scrollOffset = 0;
					}
					findViewById(R.id.hScrollView).scrollTo(scrollOffset, 0);

				}
			};
			if (scrollTask != null)
			{
				scrollTask.cancel();
				scrollTask = null;
			}
			scrollTask = new TimerTask() {
				@Override
				public void run() {
					// Timer tasks run on the Timer's own thread, so the scroll step is posted to
					// the UI thread.
					runOnUiThread(updateScroll);
				}
			};
			scrollTimer.schedule(scrollTask, 30, 30);
		}
	}

	/**
	 * Without a network it alerts and closes the activity. Otherwise it rebuilds the player page,
	 * which starts the audio on load, then switches the button to pause, marks playback as wanted,
	 * notifies, and clears the waiting spinner and status text.
	 */
	private void startPlayback() {
		if (!isOnline()) {
			showAlert("No internet connection found");
			finish();
			return;
		}
		loadPlayer();
		playButton.setVisibility(View.VISIBLE);
		playButton.setBackgroundResource( R.drawable.pause );
		playButton.startAnimation( alphaAnimation );
		playing=true;
		userWantsPlay = true;
		showNotification(this.mediaTitle+" is started!");
		startScrolling();
		findViewById(R.id.progressConn).setVisibility(View.INVISIBLE);
		((TextView)findViewById(R.id.textState)).setText("");

	}
	/**
	 * Loading an empty URL replaces the player page, which ends its audio. userWantsPlay is left
	 * as it is, so the connectivity and call handlers can still restart; failures such as a
	 * missing WebView are only logged.
	 */
	private void stopPlayback()
	{
		try {
			webPlayer.loadUrl(""); // stop play back
			playButton.setBackgroundResource( R.drawable.play );
			playButton.startAnimation(alphaAnimation);
			playing=false;
			showNotification(this.mediaTitle+" is stopped!");
			stopScrolling();			
		}catch ( Exception e)
		{
			Log.e(tag, "EXCEPTION AT 104");
			e.printStackTrace();
		}
	}
	/**
	 * Clearing userWantsPlay after a user stop keeps network changes and call endings from
	 * restarting playback.
	 */
	private void togglePlayback()
	{
		if (!playing)
		{
			startPlayback();
		} else {
			stopPlayback();
			userWantsPlay = false;
		}
	}

	/**
	 * For 3725 seconds the hour branch gives 1, 125 / 60 = 2 and 5, so "1:02:05"; below an hour
	 * the hours are dropped. Formatting uses the default locale, which onResume sets to English.
	 */
	public String formatTime(long seconds){
		String output;
		// 61 should read as 01:01, not 1:1
		if (seconds >= 3600){
			output = String.format("%d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
		}else{
			output = String.format("%02d:%02d", seconds % 3600 / 60, seconds % 60);
		}
		return output;
	}


	/**
	 * Initialises the Mobile Ads SDK with the application's app id and loads one banner. The
	 * listener swaps which logo view is visible: a loaded ad on a wide screen shows imageView1,
	 * while a failed ad hides the banner and shows imageView3.
	 */
	public void setupAds(){
		MobileAds.initialize(this, ((MyApplication) getApplicationContext()).adMobAppId);
		adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest); 
		adView.setAdListener(new AdListener(){
			@Override
			public void onAdLoaded(){
				// Code to be executed when an ad finishes loading.
				if (screenWidth>=480)
				{
					findViewById(R.id.imageView3).setVisibility(View.INVISIBLE);
					findViewById(R.id.imageView1).setVisibility(View.VISIBLE);
				}
				Log.d("ADMOB", "Ad loaded OK");
			}
			@Override
			public void onAdFailedToLoad(int errorCode){
				// Code to be executed when an ad request fails.
				findViewById(R.id.adView).setVisibility(View.INVISIBLE);
				findViewById(R.id.imageView1).setVisibility(View.INVISIBLE);
				findViewById(R.id.imageView3).setVisibility(View.VISIBLE);
				Log.d("ADMOB", "Failed to load add with errcode:"+String.valueOf(errorCode));
			}
			@Override
			public void onAdOpened(){
				// Code to be executed when an ad opens an overlay that
				// covers the screen.
				Log.d("ADMOB", "Ad opened");
			}
			@Override
			public void onAdLeftApplication(){
				// Code to be executed when the user has left the app.
				Log.d("ADMOB", "Ad Left application");
			}
			@Override
			public void onAdClosed(){
				// Code to be executed when when the user is about to return
				// to the app after tapping on an ad.
				Log.d("ADMOB", "Ad closed");
			}
		});
	}

	/**
	 * Posts to the UI thread, so background work such as LogoLoadTask can call it.
	 */
	public void showAlert(final String mesg)
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() 
			{
				AlertDialog.Builder bld=new AlertDialog.Builder(RadioPlayer.this);
				bld.setMessage(mesg)
				.setTitle("Notice")
				.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// User clicked OK button
					}
				});
				// Get the AlertDialog from create()
				AlertDialog dialog = bld.create();
				dialog.show();
			}
		});
	}

	/**
	 * Builds an HTML page with an audio element whose onLoad passes the stream URL to
	 * updateSource, which sets the source and starts playing. A one-second updateClock loop
	 * reports each new whole second through app.timeUpdate and reports a stop once through
	 * app.sendMesg. Each call reloads the page and registers a new bridge under the name "app".
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1) public void loadPlayer()
	{
		playerStarted = true;
		webPlayer = (WebView) this.findViewById(R.id.webPlayer);
		String html = "<html>\n"
					+"<body onLoad=\"updateSource('"+toJsStringContent(this.streamUrl+"/stream")+"')\">\n"
					+"\t<audio id=\"myAudio\" type=\"audio/mp3\" preload=\"auto\"></source></audio>\n"
					+"\t<a onClick=\"startAudio()\">Start</a>\n"
					+"\t<a onClick=\"stopAudio()\">Stop</a>\n"
					+"\t<div id=\"pos\"></div>\n"
					+"<script type=\"text/javascript\">\n"
					+"\n"
					+"var myAudio = document.getElementById(\"myAudio\");\n"
					+"var isPlaying = false;\n"
					+"var reportedStop = true;\n"
					+"function stopAudio() {\n"
					+"\tif (isPlaying) {\n"
					+"\t\tmyAudio.pause();\n"
					+"\t}\n"
					+"};\n"
					+"function startAudio() {\n"
					+"\tif (!isPlaying) {\n"
					+"\t\tmyAudio.play();\n"
					+"\t\treportedStop=false;\n"
					+"\t\tisPlaying=true;\n"
					+"\t}\n"
					+"};\n"
					+"myAudio.onplaying = function() {\n"
					+"\tapp.sendMesg('AudioStarted');\n"
					+"};\n"
					+"myAudio.onpause = function() {\n"
					+"\tisPlaying = false;\n"
					+"\tapp.sendMesg('AudioStopped');\n"
					+"};\n"
					+"function updateSource(mySource) { \n"
					+"\tmyAudio.src = mySource;\n"
					+"   startAudio();\n"
					+"};\n"
					+"function updateClock() {\n"
					+"  if (isPlaying){\n"
					+"\t\tvar pos = Math.floor(myAudio.currentTime);\n"
					+"\t\tif (pos>lastTime){ app.timeUpdate(pos); lastTime=pos; }\n"
					+"\t}else if(!reportedStop){\n"
					+"\t\tapp.sendMesg(\"AudioStopped\");\n"
					+"\t\treportedStop=true;\n"
					+"\t}\n"
					+"\tsetTimeout(updateClock, 1000);\n"
					+"};\n"
					+"var lastTime = 0;\n"
					+"updateClock(); \n"
					+"</script>\n"
					+"</body></html>";
		webPlayer.setWebChromeClient(new PlayerChromeClient()); 
		webPlayer.setWebViewClient(new PlayerWebViewClient()); 
		// set if media will auto play on page load
		webPlayer.getSettings().setMediaPlaybackRequiresUserGesture(false);
		// allow javascript
		webPlayer.getSettings().setJavaScriptEnabled(true);
		// register bridge
		webPlayer.addJavascriptInterface(new JsBridge(this), "app"); // app accessible from javascript
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	webPlayer.loadData(html, "text/html", "UTF-8");
            }
        });

		Log.e("MEDIA>>>>>>:", streamUrl);
	}
	private static String toJsStringContent(String value)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				sb.append(String.format(Locale.US, "\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}
	/**
	 * Cancels the tick timer and puts the strip back at the left edge; startScrolling can create a
	 * new timer only after the field is nulled here.
	 */
	public void stopScrolling()
	{
		if (scrollTimer != null){
			scrollTimer.cancel();
			scrollTimer = null;
		}
		findViewById(R.id.hScrollView).scrollTo(0, 0);
	}
	/**
	 * Sends page console output to the log and forwards load progress to the activity window.
	 */
	public class PlayerChromeClient extends WebChromeClient {
		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			Log.d("MyApplication", consoleMessage.message() + " -- From line "
					+ consoleMessage.lineNumber() + " of "
					+ consoleMessage.sourceId() );
			return super.onConsoleMessage(consoleMessage);
		}
		@Override
	    public void onProgressChanged(WebView view, int progress) {
	        // WebView progress runs from 0 to 100, while the window progress scale runs from 0 to
	        // 10000; 50 becomes 5000.
	        activity.setProgress(progress * 100);
	    }
	}
	/**
	 * Object exposed to the page as "app"; the WebView calls its methods off the UI thread, so
	 * view changes are posted with runOnUiThread.
	 */
	public class JsBridge {
	    private Context context;     
	     
	    public JsBridge(Context context) {
	        this.context = context;
	    }         
	    @JavascriptInterface
	    public void timeUpdate(final long time) {
	    	final String ts=formatTime(time);
	    	runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
					TextView tv=(TextView) findViewById(R.id.textTmz);
					tv.setText(ts); // elapsed playing time
	
	            }
	        });
	    }
	    @JavascriptInterface
	    public void sendMesg(String msg) {
	    	if ("AudioStopped".equals(msg)){
	    		runOnUiThread(new Runnable() {
	                @Override
	                public void run() {
	                	// nothing to do when the audio stops
	                }
	            });
	    	}
	    }
	}
	/**
	 * Drives the progress spinner from page loading and closes the activity on load errors.
	 */
	public class PlayerWebViewClient extends WebViewClient { 
		@Override 
		public void onPageFinished(WebView view, String url) { 
			super.onPageFinished(view, url); 
			progressBar.setVisibility(View.GONE); 
			playButton.setVisibility(View.VISIBLE);
		} 
		@Override 
		public void onPageStarted(WebView view, String url, Bitmap favicon) 
		{ 
			super.onPageStarted(view, url, favicon); 
			progressBar.setVisibility(View.VISIBLE); 
		} 
		@Override 
		public void onReceivedError(WebView view,int errorCode,String description,String failingUrl)
		{ 
			// A non-zero code replaces the page with a short message before closing; either branch
			// finishes the activity.
			if (errorCode != 0) {
				Toast.makeText(getApplicationContext(), "Error ("+ errorCode +") Unable to connect to internet\nPlease check yor internet connection\n and try again", Toast.LENGTH_LONG).show(); 
				view.loadData("Your internet connection may be down? Please check settings." ,"text/html", "UTF-8");
			}else{
				Toast.makeText(getApplicationContext(), "Error ("+ errorCode +") ", Toast.LENGTH_LONG).show();
			}
			finish();
		} 

		@Override 
		public boolean shouldOverrideUrlLoading(WebView view, String url) 
		{ 
			// Returning true stops every navigation the page starts, so the WebView stays on the
			// player page.
			return true; 
		} 
	}
	/**
	 * Gets the logo from the memory cache by URL, or downloads, decodes and caches it; the result
	 * is also kept in logoBitmap.
	 */
	private class LogoLoadTask extends AsyncTask<String, Integer, Bitmap> {
		@Override
		protected Bitmap doInBackground(String... url) {
			try {
				String uri = url[0];
				logoBitmap = imageCache.get(uri);
				if (logoBitmap==null){
					InputStream in = (InputStream) new URL(uri).getContent();
					logoBitmap = BitmapFactory.decodeStream(in);
					in.close();
					imageCache.put(uri, logoBitmap);
				}
			} catch(OutOfMemoryError e) {
				// Out of memory while decoding shows an alert; showAlert posts to the UI thread,
				// so this background call works.
				showAlert("Insufficient memory!");
				e.printStackTrace();
			}            
			catch (Exception e) {
				e.printStackTrace();
			}
			return logoBitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			showLogo(bitmap);
		}

		/**
		 * Sets both logo views, the two views that setupAds shows or hides depending on the ad
		 * result.
		 */
		protected void showLogo(Bitmap bitmap) {
			if (bitmap != null) {
				logoView.setImageBitmap(bitmap);
				((ImageView)findViewById(R.id.imageView3)).setImageBitmap(bitmap);
			} else {
				Log.d("RadioPlayer", "Logo not be found or network error");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A brought-to-front launch only closes this instance, and a launch without extras closes
		// too, because every parameter comes from the extras.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)!= 0) {
			// Activity was brought to front and not created,
			// Thus finishing this will get us to the last viewed activity
			finish();
			return;
		}else
			if (getIntent().getExtras()==null)
			{
				finish();
				return;
			}
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth= metrics.widthPixels;
		// Window features must be requested before setContentView, so each branch requests its
		// title style first and then picks the layout by the 480 px width.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
			if (screenWidth<480)
				setContentView(R.layout.activity_radio_player_small);
			else
				setContentView(R.layout.activity_radio_player);
			this.actionBar = getActionBar();
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			actionBar.setCustomView(R.layout.dgn_titlebar);
			BitmapDrawable myDrawable;
			if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				myDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.titlebgx, getTheme());
			}
			else
				myDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.titlebgx);
			myDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			actionBar.setBackgroundDrawable(myDrawable);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}else
		{	requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		if (screenWidth<480)
			setContentView(R.layout.activity_radio_player_small);
		else
			setContentView(R.layout.activity_radio_player);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.dgn_titlebar);
		}
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
		{
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
		}
		TextView mTitle = (TextView) findViewById(R.id.customtitleText);
		mTitle.setText("Parmeshar Dwar | RADIO");
		this.findViewById(R.id.imageView1).setVisibility(View.INVISIBLE);
		this.mediaTitle=getIntent().getExtras().getString("MediaTitle");
		this.mediaType=getIntent().getExtras().getString("MediaType");
		this.mediaTitle=getIntent().getExtras().getString("MediaTitle");
		this.thumbUrl=getIntent().getExtras().getString("MediaThumb");
		playButton = (Button) findViewById(R.id.button1);
		playButton.setVisibility(View.INVISIBLE);
		scrollView = (HorizontalScrollView) findViewById(R.id.hScrollView);
		titleText = (TextView) findViewById(R.id.textTitle);
		subtitleText = (TextView) findViewById(R.id.textTitle2);
		playbackPosition=0;
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// Connectivity broadcasts feed connReceiver for the whole life of the activity, until
		// onBackPressed or onDestroy unregisters it.
		IntentFilter intfilter = new IntentFilter();
		intfilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connReceiver,intfilter);
		receiverRegistered=true;

		alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_alpha);
		fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_fade);
		
		findViewById(R.id.textTitle).startAnimation(fadeAnimation);
		((TextView) findViewById(R.id.textNamer)).setText(this.mediaTitle);
		((TextView) findViewById(R.id.textTitle)).setText(this.mediaTitle+" Requesting info...");
		findViewById(R.id.textNamer).setVisibility(View.VISIBLE);

		logoView = (ImageView) findViewById(R.id.imageView1);
		downloadManager = (DownloadManager)this.getSystemService(Context.DOWNLOAD_SERVICE);

		connectionRestored = false;

		telephonyManager =    (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); 
		phoneListener = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) { 

				// Ringing and an answered call both stop wanted playback and arm resumeAfterCall;
				// the return to idle restarts it once and disarms the flag.
				switch (state) 
				{ 
				case TelephonyManager.CALL_STATE_RINGING: 
					if (userWantsPlay)
					{
						stopPlayback();
						resumeAfterCall = true;
					}
					break; 
				case TelephonyManager.CALL_STATE_OFFHOOK: //Call is established 
					if (userWantsPlay)
					{
						stopPlayback();
						resumeAfterCall = true;
					}
					break; 
				case TelephonyManager.CALL_STATE_IDLE: 
					if (resumeAfterCall)
					{
						startPlayback();
						resumeAfterCall = false;
					}
					break;
				default: 
					break; 
				} 
			} 
		};

		telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		new LogoLoadTask().execute(thumbUrl);

		streamUrl="";
		mediaTitle="";
		mediaDuration="";
		mediaSize="";
		thumbUrl="";
		mediaDate="";
		mediaType="";
		try{
			this.streamUrl=getIntent().getExtras().getString("MediaUrl");
			this.mediaType=getIntent().getExtras().getString("MediaType");
			// Only "radio" media polls for a track title: 5 s after start, then every 30 s, each
			// time on the Timer thread with a fresh TrackFetchTask. Other media get a server path:
			// "%2F" becomes "/", the base URL is prefixed and spaces become "%20", so "media%2Fa
			// b.mp3" ends as base + "media/a%20b.mp3".
			if (mediaType.equals("radio")){ // new radio mode
				trackPollTimer = new Timer();
		        trackPollTimer.scheduleAtFixedRate(new TimerTask() {
		           @Override
		           public void run() {
		        	   new TrackFetchTask().execute(Integer.valueOf(1));
		           }
		       }, 5000, 30000); // initial wait 5 secs then every 30 secs (30000)
			}
			else
			{
			this.streamUrl=this.streamUrl.replace("%2F", "/");
			this.streamUrl = ((MyApplication) getApplicationContext()).baseUrl+streamUrl;
			this.streamUrl=this.streamUrl.replace(" ", "%20");
			}
			this.mediaDesc=getIntent().getExtras().getString("MediaDesc");
			this.mediaTitle=getIntent().getExtras().getString("MediaTitle");
			this.mediaDuration=getIntent().getExtras().getString("MediaDuration");
			this.mediaSize=getIntent().getExtras().getString("MediaSize");
			this.thumbUrl=getIntent().getExtras().getString("MediaThumb");
			this.mediaDate=getIntent().getExtras().getString("MediaDate");
		}catch (NullPointerException e) {
			Log.e(tag, "error while getting activity parameters OnCreate");
			e.printStackTrace();
		}

		// An empty stream URL cannot be played, so the activity shows a toast and closes before
		// any playback or ad setup.
		if ("".equals(streamUrl)) { 
			Toast.makeText(getApplicationContext(),"Audio not found. please report this to developer with filename",Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		startPlayback();
		setupAds();
		progressBar = (ProgressBar) this.findViewById(R.id.progressConn);
		namerText = (TextView) this.findViewById(R.id.textNamer);
		// Tapping the logo sets a clock-based title and redraws it without a server fetch.
		logoView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (v == findViewById(R.id.imageView1)) {
					Calendar c = Calendar.getInstance(); 
					RadioPlayer.this.trackName = "New Random Track "+c.get(Calendar.HOUR)+":"+c.get(Calendar.MINUTE)+":"+c.get(Calendar.SECOND);
					RadioPlayer.this.updateTrackDisplay();
				}
			}
		});
		playButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				togglePlayback();
			}
		});

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int maxvol=audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int curvol=audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		SeekBar volbar = (SeekBar) this.findViewById(R.id.volbar);
		volbar.setMax(maxvol);
		volbar.setProgress(curvol);
		// The bar range equals the STREAM_MUSIC index range, so progress maps one to one onto
		// volume; flags 0 shows no system volume UI.
		volbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						progress, 0);
			}

			@Override
			public void onStartTrackingTouch(SeekBar sbar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar sbar) {
			}
		});
	}

	/**
	 * Cancels notification 1, stops call listening, releases the ad, stops both timers and
	 * unregisters the receiver if it is still registered. When onCreate returned early,
	 * telephonyManager is null and the caught NullPointerException skips the remaining steps, none
	 * of which were set up in that case.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (notificationManager!=null)
			notificationManager.cancel(1);
		try {
			telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
			if (adView!=null)
				adView.destroy();
			stopScrolling();
			if (trackPollTimer!=null)
				trackPollTimer.cancel();
			if (receiverRegistered){
				unregisterReceiver(connReceiver);	
				receiverRegistered=false;
			}
		} catch (IllegalArgumentException e) {
			Log.e(tag, "Illegal argument exception at 106");
			e.printStackTrace();
		} catch (NullPointerException e) {
			Log.e(tag, "Null pointer exception at 106b");
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// This throws NullPointerException when the view has no URL, which skips the
				// blanking and lets the default key handling below run.
				webPlayer.getUrl().toString();
				webPlayer.clearHistory();
				webPlayer.loadUrl("about:blank");
				finish();
				return true;
			}
		} catch (NullPointerException e) {
			Log.d("PDWAR", "VTP-OKD1 NullPointerException: "+e.getMessage());
		}
		catch (Exception e) {
			Log.d("PDWAR","VTP-OKD1: Exception: "+e.getMessage());
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId())
		{
		case android.R.id.home:
			// onBackPressed only unregisters the receiver here, so playback is stopped and the
			// activity closed explicitly.
			onBackPressed();
			stopPlayback();
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Does not call super, so Back alone does not close the activity; the backPressed guard lets
	 * the teardown run only once.
	 */
	@Override
	public void onBackPressed() {
		if (backPressed){
			return;
		}
		backPressed=true;
		stopScrolling();        
		if (receiverRegistered){
			unregisterReceiver(connReceiver);	
			receiverRegistered=false;
		}
	}

	@Override 
	public void onPause() { 
		resumed = false;
		// Clearing these flags means neither a returning network nor the end of a call
		// restarts playback after the activity has left the foreground.
		userWantsPlay = false;
		resumeAfterCall = false;
		pendingRecovery = false;
		super.onPause(); 
		try
		{
			// Pauses the WebView's page work through reflection; each lookup or call failure is
			// only printed.
			Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).
			invoke(webPlayer, (Object[]) null);
		} catch (ClassNotFoundException cnfe) {
			cnfe.printStackTrace(); 
		} catch (NoSuchMethodException nsme) {
			nsme.printStackTrace(); 
		} catch (InvocationTargetException ite) {
			ite.printStackTrace(); 
		} catch (IllegalAccessException iae) {
			iae.printStackTrace(); 
		}
	}

	@Override 
	public void onResume() { 
		super.onResume(); 
		// Forces an English default locale on every resume, which also fixes the digits that
		// formatTime produces.
		Locale locale = new Locale("en"); 
		Locale.setDefault(locale); 
		Configuration config = new Configuration(); 
		config.locale = locale; 
		getBaseContext().getResources().updateConfiguration(config, 
				getBaseContext().getResources().getDisplayMetrics()); 
		resumed = true;
		// Back in front, a playing radio is again one the user wants, and its page runs again.
		userWantsPlay = playing;
		webPlayer.onResume();
	}
}
