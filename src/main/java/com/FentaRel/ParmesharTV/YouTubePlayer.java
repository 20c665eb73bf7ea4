/*
 * Plays one media item in a WebView, driven by extras from the launching Intent. For the youtube
 * type it loads either a YouTube embed page or the site's own player page full-screen, fades out
 * share and back buttons, and resizes the player as the device turns; for any other type it loads
 * baseUrl plus the type in portrait, with an action-bar title and zoom. onCreate reads the extras,
 * builds the layout, sizes the video from the screen width, starts the page load and then calls
 * startAds. A full wake lock keeps the screen on between onResume and onPause, and each touch
 * release can re-run the button fade through showControls.
 */
package com.FentaRel.ParmesharTV;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.lang.reflect.InvocationTargetException;
import java.util.Locale;

public class YouTubePlayer extends Activity {
	ProgressBar progressBar;
	TextView loadingText;
	public Locale locale;
	private ActionBar actionBar;
	
	/**
	 * Kept so the inner PlayerChromeClient can reach this activity's setProgress.
	 */
	final Activity activity = this;
	
	private WebView webView;
	private String pageUrl;
	private String mediaTitle;
	/**
	 * Second title line; for youtube an empty value collapses its TextView to zero height.
	 */
	private String mediaTitle2;
	private String mediaType;
	private String mediaUrl;
	private String mediaSize;
	/**
	 * Holds the raw id from the extras until onCreate rewrites it, for youtube only, into the
	 * share link built from baseUrl.
	 */
	private String mediaId;
	private String mediaDesc;
	private String mediaDate;
	
	Button shareButton;
	Button backButton;
	
	AlphaAnimation fadeAnimation;
	/**
	 * Set when a touch schedules showControls and cleared only by the fade's end callback, so
	 * touches during a fade do not queue another one.
	 */
	public boolean isAnimating = false;
	
	public Animation buttonAnimation;
	
	private WakeLock wakeLock;
	
	LinearLayout adWrapper;
	private AdView adView;
	/**
	 * Pixel size of the display from onCreate; startAds reads it to pick the ad size.
	 */
	private int screenWidth;
	/**
	 * Player height in portrait, a 16:9 box across the full width.
	 */
	private int videoHeight;
	
	private int screenHeight;	
	private OrientationEventListener orientationListener;
	
	/**
	 * Fades both buttons from opaque to clear over 1 s after a 3 s hold; fill-after keeps them
	 * hidden once done. Does nothing for other media types or before fadeAnimation exists.
	 */
	private void showControls() {
		if ("youtube".equals(this.mediaType) && this.fadeAnimation != null) {
			this.fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
				// Lets the next touch release schedule a new fade.
				public void onAnimationEnd(Animation animation) {
					YouTubePlayer.this.isAnimating = false;
				}
			    
			    public void onAnimationRepeat(Animation animation) {}
			    
			    public void onAnimationStart(Animation animation) {}
			});
			this.fadeAnimation.setDuration(1000);
			this.fadeAnimation.setStartOffset(3000);
			this.fadeAnimation.setFillAfter(true);
			
			// Both buttons share one animation object, so they fade in step.
			this.shareButton.startAnimation(this.fadeAnimation);
			this.backButton.startAnimation(this.fadeAnimation);
		}
	}
	
	/**
	 * Observes every touch before the views get it and always passes it on through super, so the
	 * WebView still receives taps.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final Handler handler = new Handler();


		// Both timestamps are locals of this call, so an ACTION_UP never sees the time of its own
		// ACTION_DOWN.
		double tDown = 0;
		double tUp = 0;
		
		switch (event.getAction()) {
		    case MotionEvent.ACTION_DOWN:
				tDown = System.currentTimeMillis();
		        break;
		    case MotionEvent.ACTION_UP:
		    	tUp = System.currentTimeMillis();
				// When no fade is in flight, the release marks one as started and runs
				// showControls after one tap timeout.
				if ((tUp - tDown) > ViewConfiguration.getTapTimeout() && !this.isAnimating) {
					this.isAnimating = true;
					handler.postDelayed(new Runnable() {
						public void run() {
							showControls();
						}
					}, ViewConfiguration.getTapTimeout());
				}

		        break;
			default:
		}
		return super.dispatchTouchEvent(event);
	}
	
	/**
	 * Reports only whether any network is active, not whether the internet is reachable.
	 */
	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	    @SuppressWarnings("deprecation")
	    	NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null;
	}
	
	/**
	 * Initialises the Mobile Ads SDK, creates one AdView and adds it to a layout chosen by screen
	 * size and media type. Any exception is logged and the activity runs without ads.
	 */
	public void startAds() {
		try {
			String appId = ((MyApplication) this.getApplicationContext()).adMobAppId;
			String adUnit = ((MyApplication) this.getApplicationContext()).videoAdUnitId;
			Log.d("ADMOB===========>", "USING AD UNIT: " + adUnit);
			MobileAds.initialize(this, appId);
			
			this.adView = new AdView(this);
			
			// A large portrait-capable screen showing youtube gets a medium rectangle under the
			// video, e.g. 1080x1920 qualifies while 720x960 falls through to a smart banner in the
			// top wrapper.
			if (this.screenHeight >= 1000 && this.screenWidth > 360 && "youtube".equals(this.mediaType)) {
				this.adWrapper = (LinearLayout) this.findViewById(R.id.adWrapper);
				this.adWrapper.setVisibility(View.VISIBLE);
				this.adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
				this.adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
				Log.d("ADMOB===========>", "Medium Rectangle for youtube");
			} else {
				this.findViewById(R.id.adWrapper).setVisibility(View.INVISIBLE);
				this.adWrapper = (LinearLayout) this.findViewById(R.id.adWrapperTop);
				this.adView.setAdSize(AdSize.SMART_BANNER);
				this.adView.setAdUnitId(adUnit);
				Log.d("ADMOB===========>", "Smart Banner ============================");
			}
			
			AdRequest adRequest = new AdRequest.Builder().build();
			// loadAd runs only once both size and unit id are set; otherwise the view is still
			// added but stays empty.
			if (this.adView.getAdSize() != null && this.adView.getAdUnitId() != null) {
				this.adView.loadAd(adRequest);
			} else {
				Log.d("ADMOB===========>", "No ad size detected");
			}
			// The view is attached before the listener is set; a load that finished first would
			// not reach onAdLoaded.
			this.adWrapper.addView(this.adView);
			
			this.adView.setAdListener(new AdListener() {  // Add Listner
				@Override
			    public void onAdLoaded() {
					final LinearLayout wrapper = YouTubePlayer.this.adWrapper;
					Display display = YouTubePlayer.this.getWindowManager().getDefaultDisplay();
		            YouTubePlayer.this.adView.measure(display.getWidth(), display.getHeight());
		            int targetHeight = YouTubePlayer.this.adView.getMeasuredHeight() + 20;

					ValueAnimator valueAnimator = ValueAnimator.ofInt(wrapper.getMeasuredHeight(), targetHeight);
					valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator valueAnimator) {
							int val = (Integer) valueAnimator.getAnimatedValue();
							ViewGroup.LayoutParams ll = wrapper.getLayoutParams();
							ll.height = val;
							wrapper.setLayoutParams(ll);
						}
					});
					valueAnimator.setDuration(500);
					valueAnimator.start();

					// Set right after start, so WRAP_CONTENT holds only until the animator's first
					// frame writes a fixed height.
					ViewGroup.LayoutParams ll = wrapper.getLayoutParams();
			            ll.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			            wrapper.setLayoutParams(ll);
			            Log.d("ADMOB===========>", "Ad loaded OK");
			        }

				@Override
				public void onAdFailedToLoad(int errorCode){
					// Hides the under-video slot even when the banner went to adWrapperTop.
					YouTubePlayer.this.findViewById(R.id.adWrapper).setVisibility(View.INVISIBLE);
					Log.d("ADMOB===========>", "Failed to load add with errcode:" + String.valueOf(errorCode));
				}

				@Override
				public void onAdOpened() {
			        // Code to be executed when an ad opens an overlay that
			        // covers the screen.
			    	Log.d("ADMOB===========>", "Ad opened");
			    }
			    
				@Override
			    public void onAdLeftApplication() {
			        // Code to be executed when the user has left the app.
					Log.d("ADMOB===========>", "Ad Left application");
			    }
			    
				@Override
			    public void onAdClosed() {
			        // Code to be executed when the ad is closed.
					Log.d("ADMOB===========>", "Ad closed");
			    }
			});
		}

		catch (Exception e) {
			Log.d("YTPlayer", "Exception in startAds " + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Click handler bound from the layout for the back button.
	 */
	public void closeIT(View view) {
		this.finish();
	}
	
	/**
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	@SuppressLint("InvalidWakeLockTag")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// getExtras() is dereferenced for each key, so the activity needs an Intent that carries
		// extras; a missing key yields null.
		this.mediaUrl = this.getIntent().getExtras().getString("MediaUrl");
		this.mediaType = this.getIntent().getExtras().getString("MediaType");
		this.mediaTitle = this.getIntent().getExtras().getString("MediaTitle");
		this.mediaTitle2 = this.getIntent().getExtras().getString("MediaTitle2");
		this.mediaSize = this.getIntent().getExtras().getString("MediaSize");
		this.mediaId = this.getIntent().getExtras().getString("MediaID");
		this.mediaDesc = this.getIntent().getExtras().getString("MediaDesc");
		this.mediaDate = this.getIntent().getExtras().getString("MediaDate");

		// Created before setContentView so showControls can use it; its timing is set in
		// showControls.
		fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
		
		if ("youtube".equals(this.mediaType)) {
			// requestWindowFeature must come before setContentView or the platform throws.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
			this.locale = new Locale("en");
			setContentView(R.layout.youtube_player);
		} else {
			// From Honeycomb on, the title is a custom view inside the action bar with a tiled
			// background; before that the old custom title feature is used.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
				setContentView(R.layout.youtube_player);
				
				actionBar = getActionBar();
				actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
				actionBar.setCustomView(R.layout.dgn_titlebar);

				BitmapDrawable background;
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					background = (BitmapDrawable) getResources().getDrawable(R.drawable.titlebgx, getTheme());
				} else {
					background = (BitmapDrawable) getResources().getDrawable(R.drawable.titlebgx);
				}
				background.setTileModeXY(TileMode.REPEAT, TileMode.REPEAT);
				
				actionBar.setBackgroundDrawable(background);
				Locale locale = new Locale("en");
				// Fixed English locale keeps upper-casing independent of the device language.
				String mediaType1 = this.mediaType.toUpperCase(locale);
				((TextView) findViewById(R.id.customtitleText)).setText("Media Hall | " + mediaType1);

				actionBar.setDisplayHomeAsUpEnabled(true);
			} else {
				this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
				Locale locale = new Locale("en");
				
				setContentView(R.layout.youtube_player);
				this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.dgn_titlebar);
				
				String mediaType1 = this.mediaType.toUpperCase(locale);
				((TextView) findViewById(R.id.customtitleText)).setText("Media Hall | " + mediaType1);
			}
		}

		final Display display = getWindowManager().getDefaultDisplay();
		final Point size = new Point();
		display.getSize(size);
		this.screenWidth = size.x;
		// Width divided by 16/9, e.g. 1080 px wide gives 1080 / 1.777 = 607.8, rounded to 608 px.
		this.videoHeight = Math.round(screenWidth / 1.777f);		
		this.screenHeight = size.y;

		((TextView)this.findViewById(R.id.textViewTitle)).setText(this.mediaTitle);
		((TextView)this.findViewById(R.id.textViewDesc)).setText(this.mediaDesc);
		
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
	        Window window = this.getWindow();
	        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	        window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryDark));
	    }		
		
		
		String baseRootUrl = ((MyApplication) this.getApplicationContext()).baseUrl;
		// Non-youtube pages are baseUrl plus the media type, e.g. type "audio" gives baseUrl +
		// "/audio"; youtube replaces this below.
		this.pageUrl = baseRootUrl + "/" + this.mediaType;
		
		Log.e("URL:", this.pageUrl);
		
		if (!isNetworkAvailable()) { // no active network
			Toast.makeText(this, "No internet connection found. \nPlease check and try again" , Toast.LENGTH_SHORT).show();
			// finish() only schedules the close, so the rest of onCreate still runs.
			this.finish();
		}
		
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Keeps the screen on during playback. onPause releases it and onResume takes it again.
		this.wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "MediaHallTV Wakelock");
		// Acquired without a timeout, so the hold lasts until onPause releases it.
		this.wakeLock.acquire();
		
		this.loadingText = (TextView) findViewById(R.id.textView1);

		this.progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		this.webView = (WebView) findViewById(R.id.webView1);
		// JavaScript is needed by the embedded players; the plugin setting has no effect on recent
		// Android versions.
		this.webView.getSettings().setPluginState(PluginState.ON);
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setAllowFileAccess(true);
		this.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		
		if ("youtube".equals(this.mediaType)) {
			this.webView.getSettings().setBuiltInZoomControls(false);
			
			// MediaSize "1" selects the site's own player keyed by MediaID; any other value embeds
			// the YouTube video whose id is MediaUrl.
			if("1".equals(this.mediaSize)){
				this.pageUrl = "https://www.media-hall.example/page/videoplayer?vid=" + this.mediaId;
			}else{
				this.pageUrl = "https://www.youtube.com/embed/" + this.mediaUrl;
			}
			
			TextView textView = (TextView)this.findViewById(R.id.textViewTitle2);
			if ("".equals(this.mediaTitle2)) {
				textView.setHeight(0);
			}else{
				textView.setText(this.mediaTitle2);
			}
		} else {
			// Other media types are locked to portrait and their WebView wrapper fills the screen
			// in place of the details panel.
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			this.findViewById(R.id.layoutDetails).setVisibility(View.INVISIBLE);
			
			LinearLayout wrapper = (LinearLayout)this.findViewById(R.id.webViewWrapper);
			
			ViewGroup.LayoutParams layoutParams = wrapper.getLayoutParams();
	        layoutParams.height = LayoutParams.MATCH_PARENT;
	        wrapper.setLayoutParams(layoutParams);
			
			this.webView.getSettings().setBuiltInZoomControls(true);
		}
		
		this.webView.setWebChromeClient(new PlayerChromeClient());
		this.webView.setWebViewClient(new PlayerWebViewClient());
		// onCreate already runs on the UI thread, so this posts the load to run right after the
		// current message.
		this.runOnUiThread(new Runnable() {
			public void run() {
				YouTubePlayer.this.webView.loadUrl(pageUrl);
			}
		});
		
		this.shareButton = (Button)this.findViewById(R.id.buttonShare);
		this.backButton = (Button)this.findViewById(R.id.buttonBack);
		
		if ("youtube".equals(this.mediaType)) {
			buttonAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_alpha);
			// Starts the first fade, so the buttons disappear 3 s after opening even with no
			// touch.
			this.showControls();
			this.mediaId = this.getIntent().getExtras().getString("MediaID");
			
			String baseUrl = ((MyApplication) this.getApplicationContext()).baseUrl;
			// From here mediaId is the share link that shareLink sends.
			this.mediaId = baseUrl + "/mediahall-video/" + this.mediaId;
			
			orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
			    @SuppressLint("NewApi")
				public void onOrientationChanged(int orientation) {
	               // Readings below zero, including ORIENTATION_UNKNOWN, come when the device lies
	               // flat; the layout is left as it is.
	               if (orientation == ORIENTATION_UNKNOWN || orientation < 0) { //If the device's orientation is flat the orientation returns here.			                   
	                           Log.d("RESIZE", "------>" + String.valueOf(orientation));
	                       return;
	               }

	               LinearLayout wrapper = (LinearLayout)YouTubePlayer.this.findViewById(R.id.webViewWrapper);

	               final ViewGroup.LayoutParams layoutParams = wrapper.getLayoutParams();

	               // Readings run 0-359. Within 30 degrees of a side or of upright the player is
	               // resized; any angle between keeps the current layout.
	               if ((orientation >= 60 && orientation <= 120) || (orientation >= 240 && orientation <= 300)) {
	                       //We are now in Landscape     
	                       YouTubePlayer.this.findViewById(R.id.layoutDetails).setVisibility(View.INVISIBLE);
	                       YouTubePlayer.this.findViewById(R.id.adWrapper).setVisibility(View.INVISIBLE);
	                       layoutParams.height = LayoutParams.MATCH_PARENT;
	               } else if (orientation <= 30 || orientation >= 330 || (orientation >= 150 && orientation <= 210)) {
	                       //We are now in Portrait 
	                       YouTubePlayer.this.findViewById(R.id.layoutDetails).setVisibility(View.VISIBLE);
	                       YouTubePlayer.this.findViewById(R.id.adWrapper).setVisibility(View.VISIBLE);
	                       layoutParams.height = YouTubePlayer.this.videoHeight;
	               }
	               // Runs for every reading, including angles in neither band, where the unchanged
	               // params are simply set again.
	               wrapper.setLayoutParams(layoutParams);
			    }
			};
			// Without a usable sensor the listener stays off and the player keeps its portrait
			// size.
			if (orientationListener.canDetectOrientation()) {
				orientationListener.enable();
			} else {
				orientationListener.disable();
			}
		} else {
			// The share and back buttons are shown only for youtube; showControls never runs for
			// other types.
			this.shareButton.setVisibility(View.INVISIBLE);
			this.backButton.setVisibility(View.INVISIBLE);
		}
		
		this.startAds(); /* Initialize Ad */
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (this.orientationListener != null) {
			// Stops the sensor callbacks, which would otherwise keep running after the activity is
			// gone.
			this.orientationListener.disable();
		}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		try {
		    //Check if the key event was the Back button
		    if ((keyCode == KeyEvent.KEYCODE_BACK)) {	
			    // Back on a page ending in .jpg steps the WebView back one page and consumes the
			    // key; any other page clears history and closes the player.
			    if(this.webView.getUrl().toString().endsWith(".jpg")){
					this.webView.goBack();
					return false;
				}
				this.webView.clearHistory();   
	    		this.finish();
	    		return true;
		    }
		}catch(NullPointerException nuEx) {
		    // Null from getUrl() before a page has loaded lands here; the key then goes to the
		    // default handler below.
		    Log.d("PDWAR", "VTP-OKD1 NullPointerException: " + nuEx.getMessage());
		}catch (Exception ex){
		    Log.d("PDWAR", "VTP-OKD1: Exception: " + ex.getMessage());
		}

	    //If it wasn't the Back key, bubble up to the default system behavior
	    return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * Click handler bound from the layout; sends a text share through a chooser built from the
	 * title and the link set in onCreate.
	 */
	public void shareLink(View view) {
		view.startAnimation(this.buttonAnimation);
		
	    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
	    sharingIntent.setType("text/plain");
	    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, this.mediaTitle);
		
	    String shareBody = "Waheguru! Check this Amazing video\n" + this.mediaTitle + "*\n" + "\n" +
		"*MediaHall* video Link:" + "\n" +
		this.mediaId + "\n" +
		"\n" +
		"*Download* official MediaHall Android App Now!:" + "\n" +
		" https://media-hall.example/android" + "\n" +
		"\n" +
		"*Download* official MediaHall iPhone App Now!:" + "\n" +
		"https://media-hall.example/ios";
	    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
	    this.startActivity(Intent.createChooser(sharingIntent, "Share via"));
	    
	}


	/**
	 * Maps WebView progress 0-100 onto the window's 0-10000 progress scale, e.g. 50 becomes 5000.
	 */
	public class PlayerChromeClient extends WebChromeClient {
		@SuppressLint("NewApi")
		@Override
	    public void onProgressChanged(WebView view, int progress) {
			activity.setProgress(progress * 100);
	    }
	}
	
	/**
	 * Shows the spinner while a page loads and hides it and the loading label once it finishes.
	 */
	public class PlayerWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		    super.onPageStarted(view, url, favicon);
		    YouTubePlayer.this.progressBar.setVisibility(View.VISIBLE);
		}


		@Override
		 public void onPageFinished(WebView view, String url) {
		     super.onPageFinished(view, url);
		     YouTubePlayer.this.progressBar.setVisibility(View.GONE);
		     YouTubePlayer.this.loadingText.setVisibility(View.GONE);

		 }

		@SuppressLint("NewApi")
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			
			if (errorCode != 0) {
				Toast.makeText(getApplicationContext(), "Error (" + errorCode + ") Unable to connect to internet\nPlease check yor internet connection\n and try again", Toast.LENGTH_LONG).show();
				view.loadData("Your internet connection may be down? Please check settings.", "text/html", "UTF-8");
			} else {
				Toast.makeText(getApplicationContext(), "Error (" + errorCode + ") ", Toast.LENGTH_LONG).show();
			}
			YouTubePlayer.this.finish();
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			// mailto links open an email chooser with a fixed recipient and subject; every other
			// URL loads in this same WebView, and returning true stops the default handling.
			if (url.startsWith("mailto:")) {
				   Intent email = new Intent(android.content.Intent.ACTION_SEND);
				   email.setType("message/rfc822");
				   email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@mail-service.example"}); // email address
				   email.putExtra(android.content.Intent.EXTRA_SUBJECT, "Media Hall App"); // email subject
				   email.putExtra(Intent.EXTRA_TEXT, "write you message here..."); // email body
				
				   try {
					   YouTubePlayer.this.startActivity(Intent.createChooser(email, "Send mail..."));
				   } catch (ActivityNotFoundException ex) {
					   Toast.makeText(YouTubePlayer.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
				   }
			} else {
				view.loadUrl(url);
			}
			return true;
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public void onPause() {
		super.onPause();
		
		try {
			if(this.wakeLock.isHeld()){
				this.wakeLock.release();
			}
		    // WebView.onPause is called by reflection, so a missing method is logged instead of
		    // failing; it pauses media and scripts while the activity is hidden.
		    Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(this.webView, (Object[]) null);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Calls onResume directly, unlike the reflective call in onPause.
		this.webView.onResume();
		// Takes the screen-on lock back that onPause released, without acquiring it twice.
		if (!this.wakeLock.isHeld()) {
			this.wakeLock.acquire();
		}
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
	        // The up arrow returns to an existing MainMenu, clearing the activities above it, and
	        // closes this player.
	        case android.R.id.home:
	        	Intent intent = new Intent(this, MainMenu.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				this.startActivity(intent);
				this.finish();
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
        }
    }
}
