/*
 * Shows an album of images listed in an XML document: a background thread downloads and parses the
 * listing into itemList, then a Gallery strip of thumbnails is bound to it and the first full
 * image is loaded into a large ImageView by an AsyncTask. Touches on the large image pan it within
 * bounds, pinch-zoom it, and horizontal flings step through the list via moveBy, which refuses to
 * move while a pinch has left currentScale above 1. selectedPosition and currentBitmap are written
 * when an image is chosen or loaded, and read by the save and share button handlers, which write
 * the bitmap out as JPEG. A banner ad is requested on create and on each resume, and its container
 * is animated open once an ad loads.
 */
package com.FentaRel.ParmesharTV;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GalleryPlayer extends Activity {

	private ImageView imageView;
	/**
	 * Live transform of imageView: reset to a fit-centre matrix on each image load, then changed
	 * by drags and pinches.
	 */
	private Matrix imageMatrix = new Matrix();
	private Document xmlDocument;
	/**
	 * Matrix x-scale read at the last pinch move, before clamping, so it can be below 1 or above
	 * 3; moveBy only acts while it is at most 1.
	 */
	private float currentScale = 1f;
	private String requestUrl;
	private String mediaUrl;
	private String xmlResponse;
	private String mediaTitle;
	private String mediaDescription;
	private NodeList xmlItems;
	private XmlFetcher fetcher;
	private GalleryAdapter adapter;
	/**
	 * One map per <item> element with keys id, thumb, date and url; replaced by the loading thread
	 * and read by the adapter, moveBy and the click, save and share handlers.
	 */
	private ArrayList<HashMap<String, String>> itemList;

	/**
	 * Display width in pixels, used both as the fit width on load and as the horizontal pan limit.
	 */
	private int screenWidth;
	/**
	 * Display height minus the gallery strip height, the vertical pan limit.
	 */
	private int contentHeight;
	/**
	 * Pixel size of the loaded bitmap; multiplied by the matrix scale to get the drawn size when
	 * clamping pans.
	 */
	private int imageWidth;
	private int imageHeight;
	private ActionBar actionBar;

	/**
	 * Copy of imageMatrix taken at gesture start; each move rebuilds from it, so offsets and
	 * scales replace each other instead of accumulating.
	 */
	private Matrix savedMatrix = new Matrix();

	/**
	 * 0 idle, 1 single-finger drag, 2 pinch; set on DOWN and POINTER_DOWN, cleared on UP and
	 * POINTER_UP.
	 */
	int touchMode = 0;
	/**
	 * Where the first finger went down; drag offsets are measured from it.
	 */
	private PointF startPoint = new PointF();
	/**
	 * Centre between the two fingers at pinch start; every scale step pivots on it.
	 */
	private PointF midPoint = new PointF();
	// Finger distance when the pinch started

	private float startDistance = 1f;

	private Gallery galleryView;
	public ImageLoader imageLoader;
	public Animation fadeAnimation;
	public String baseUrl = "";
	/**
	 * Index of the item being shown, -1 before any; moveBy steps relative to it.
	 */
	public int selectedPosition;
	public ProgressBar progressBar;
	private DisplayMetrics displayMetrics;
	private MemoryCache bitmapCache = new MemoryCache();

	/**
	 * Determine the space between the first two fingers
	 */
	private float spacing(MotionEvent event) {
		// Needs at least two pointers, which holds on POINTER_DOWN and in pinch mode, the only
		// callers. Example: fingers at (0,0) and (30,40) give 50.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Calculate the mid point of the first two fingers
	 */
	private void calculateMidPoint(PointF point, MotionEvent event) {
		// Example: fingers at (100,200) and (300,400) give a midpoint of (200,300).
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/** Detect swipes and do image switching */

	private class FlingListener extends GestureDetector.SimpleOnGestureListener {

		/**
		 * A fling counts when it travels over 200 px along an axis at over 300 px/s on that axis.
		 * Right-to-left advances, left-to-right goes back. Example: from x=600 to x=350 at
		 * velocityX -900 calls moveBy(+1). The vertical branches do nothing.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			if (e1.getX() - e2.getX() > 200 && Math.abs(velocityX) > 300) {
				moveBy(+1);
			} else if (e2.getX() - e1.getX() > 200 && Math.abs(velocityX) > 300) {
				moveBy(-1);
			} else if (e1.getY() - e2.getY() > 200 && Math.abs(velocityY) > 300) {
				// Move up ...
			} else if (e2.getY() - e1.getY() > 200 && Math.abs(velocityY) > 300) {
				// Move down ...
			}

			// The touch listener ignores the detector's result, so this value has no effect on
			// event handling.
			return false;
		}
	}

	/** Check for overall device connectivity from Network or WiFi */

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// Any active network counts, since the result is only compared with null.
		return activeNetworkInfo != null;
	}

	/** Populate gallery with thumbnails by loading XML */

	private boolean loadAlbum(final String url) {

		// Fetch and parse run on a plain thread; every view change is posted back with
		// runOnUiThread.
		new Thread() {
			public void run() {
				// The list is replaced at once, but the adapter is only attached after the loop
				// below fills it.
				itemList = new ArrayList<HashMap<String, String>>();
				// Only spaces are encoded. Example: base "B" and url "/al bum" give
				// "B/al%20bum?mapp=1".
				requestUrl = baseUrl + url + "?mapp=1";
				requestUrl = requestUrl.replaceAll(" ", "%20");

				try {
					fetcher = new XmlFetcher();
					xmlResponse = fetcher.fetchXml(requestUrl);

					// A body containing that text counts as missing: the spinner is hidden and
					// showError's dialog closes the activity when dismissed.
					if (xmlResponse.contains("404 Not Found")) {
						runOnUiThread(new Runnable() {
							public void run() {
								progressBar.setVisibility(View.GONE);
							}
						});
						showError("Data not loaded from server. Please try after some time.");
						return;
					}

					xmlDocument = fetcher.parseXml(xmlResponse);
					xmlItems = xmlDocument.getElementsByTagName("item");

					// Each <item> becomes one map, filled through getValue for four tag names.
					for (int i = 0; i < xmlItems.getLength(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						Element element = (Element) xmlItems.item(i);

						map.put("id", fetcher.getValue(element, "id"));
						map.put("thumb", fetcher.getValue(element, "thumb"));
						map.put("date", fetcher.getValue(element, "date"));
						map.put("url", fetcher.getValue(element, "url"));
						itemList.add(map);
					}

				}

				catch (NullPointerException npe) {
					// If fetchXml returns null, the contains call above throws here; the user gets
					// a toast and the activity closes.
					Log.e("Exception", "GalleryPlayer 101, Network error while connecting...");
					runOnUiThread(new Runnable() {
		                public void run() {							
		                	Toast.makeText(getBaseContext(), "Networ Error.\r\nPlease check settings." , Toast.LENGTH_LONG).show();
		                	finish();
		                }
					});
							
					return;		
				}
				catch (IllegalArgumentException iae){
					Log.e("Exception", "GalleryPlayer 102, Illegal Exception...");
					runOnUiThread(new Runnable() {
		                public void run() {							
		                	Toast.makeText(getBaseContext(), "Error 103 in GalleryPlayer\r\nPlease report this error to developers" , Toast.LENGTH_LONG).show();
		                	finish();
		                }
					});
					return;
					
				}
				catch (Exception e){
					Log.e("Exception", "GalleryPlayer 104, exception...");
					runOnUiThread(new Runnable() {
		                public void run() {							
		                	Toast.makeText(getBaseContext(), "Exception in GalleryPlayer 105\r\nPlease report this error to developers" , Toast.LENGTH_LONG).show();
		                	finish();
		                }
					});
					return;
				}

				// Reached only after a full parse; the adapter reads itemList through the
				// enclosing instance.
				runOnUiThread(new Runnable() {
					public void run() {
						// Reset to -1 so that moveBy(1) below lands on index 0.
						selectedPosition = -1;
						adapter = new GalleryAdapter(GalleryPlayer.this);
						galleryView.setAdapter(adapter);

						progressBar.setVisibility(View.GONE);

						// An album with no items closes the activity instead of loading an image.
						if (adapter.getCount() == 0) {
							Toast.makeText(getBaseContext(),
									"No image found in this album",
									Toast.LENGTH_LONG).show();
							finish();
						} else {
							moveBy(1);
						}

						galleryView
								.setOnItemClickListener(itemClickListener);
					}
				});
			}
		}.start();

		return true;
	}

	private AdView adView;


	/**
	 * Runs from onCreate and again from every onResume, so each call initialises the SDK again,
	 * requests a new ad and sets a new listener.
	 */
	public void loadAds() {
		MobileAds.initialize(this, ((MyApplication)getApplicationContext()).adMobAppId);
		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();

		adView.loadAd(adRequest);
		adView.setAdListener(new AdListener(){
			@Override
			public void onAdLoaded(){
				final LinearLayout adWrapper = (LinearLayout) findViewById(R.id.adWrapper);
				Context cntx = getApplicationContext();
				// 60 dp in pixels. For example, a density of 2.625 gives 157 px.
				final int displayHeight = (int) (cntx.getResources().getDisplayMetrics().density * 60);

				// Animates the wrapper from its measured height to 60 dp over 500 ms, writing each
				// step into its layout params.
				ValueAnimator va = ValueAnimator.ofInt(
				adWrapper.getMeasuredHeight(),
				displayHeight);

				va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					public void onAnimationUpdate(ValueAnimator updatedAnimation) {
					int val = (Integer) updatedAnimation.getAnimatedValue();
					ViewGroup.LayoutParams layoutParams =
					adWrapper.getLayoutParams();
					layoutParams.height = val;
					adWrapper.setLayoutParams(layoutParams);
				}
				});
				va.setDuration(500);
				va.start();
				Log.d("ADMOB", "Ad loaded OK");
			}


			@Override
			public void onAdFailedToLoad(int errcode){
				// INVISIBLE hides the ad view but keeps its space in the layout.
				findViewById(R.id.adView).setVisibility(View.INVISIBLE);
				Log.d("ADMOB", "Failed to load add with errcode:"+ String.valueOf(errcode));
			}


			@Override
			public void onAdOpened(){
				Log.d("ADMOB", "Ad opened");

			}


			@Override
			public void onAdLeftApplication(){
				Log.d("ADMOB", "Ad Left application");
			}


			@Override
			public void onAdClosed(){
				Log.d("ADMOB", "Ad closed");
			}
		});
	}



	/** Move the selection by the given offset and load that image */

	public void moveBy(int displacement) {

		// Example: selectedPosition -1 and displacement 1 give target 0. Targets outside 0..size-1
		// are ignored, as is any move while currentScale is above 1.
		int target = selectedPosition + displacement;

		if (target >= 0 && target < itemList.size() && currentScale <= 1.0f) {
					String imgUrl = baseUrl + itemList.get(target).get("url");
					// Selection and index change at once, before the bitmap arrives; currentBitmap
					// changes only when the task finishes.
					new ImageLoadTask().execute(imgUrl);
					galleryView.setSelection(target);
					selectedPosition = target;
		}
	}

	/** Gallery items click listener */

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {

			// Without a network only the dialog is shown and the selection stays unchanged.
			if (!isNetworkAvailable()) {

				AlertDialog alertDialog = new AlertDialog.Builder(
						GalleryPlayer.this).create();
				alertDialog.setTitle("ExampleMedia");
				alertDialog
						.setMessage("No Internet Connectivity Detected!\t\nPlease enable internet and try again.");
				alertDialog.setIcon(R.drawable.arrow);
				alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				alertDialog.show();

			}
			else{

			// Like moveBy, a click selects the item, so saving, sharing and swipes start from it.
			HashMap<String, String> selectedItem = itemList.get(position);
			selectedPosition = position;

			String imgUrl = baseUrl + selectedItem.get("url");
			// Unlike moveBy, this path ignores currentScale and does not call setSelection.
			new ImageLoadTask().execute(imgUrl);
			}
		}
	};

	/** Asynchronous task for loading bitmap and showing */

	private class ImageLoadTask extends AsyncTask<String, String, Bitmap> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Bitmap doInBackground(String... args) {
			Bitmap bitmap = null;
			try {
				String imgUrl = args[0];
				// Bitmaps are cached under the full image URL. onPostExecute keeps the shown one in
				// currentBitmap, which is also what saveimg and shareimg compress and write out.
				bitmap = bitmapCache.get(imgUrl);

				if (bitmap == null) {
					// getContent's result is cast to InputStream; any other content type throws
					// ClassCastException, caught by the generic catch below.
					InputStream in = (InputStream) new URL(imgUrl).getContent();
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
					bitmapCache.put(imgUrl, bitmap);
				}

			} catch (OutOfMemoryError e) {
				// showError posts its own dialog to the UI thread, so it can be called from here;
				// its button closes the activity.
				showError("Insufficient memory!");
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {

			if (bitmap != null) {

				currentBitmap = bitmap;
				imageWidth = bitmap.getWidth();
				imageHeight = bitmap.getHeight();

				imageView.setImageBitmap(bitmap);

				Matrix matrix = imageView.getImageMatrix();

				RectF drawableRect = new RectF(0, 0, imageWidth, imageHeight);

				RectF viewRect = new RectF(0, 0, screenWidth,
						imageView.getHeight());
				matrix.setRectToRect(drawableRect, viewRect,
						Matrix.ScaleToFit.CENTER);
				matrix.postTranslate(0, 0);

				imageMatrix.set(matrix);
				imageView.setImageMatrix(imageMatrix);

				progressBar.setVisibility(View.GONE);
			} else {
				progressBar.setVisibility(View.GONE);
				Toast.makeText(GalleryPlayer.this,
						"Image could not be found or network error",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** Show custom alert-dialog with error message */

	public void showError(final String errorMessage) {
		// Posts to the UI thread, so background code can call it. The title is "Error 404"
		// whatever the message, and the only button finishes the activity.
		runOnUiThread(new Runnable() {
			public void run() {

				new AlertDialog.Builder(GalleryPlayer.this)
						.setMessage(errorMessage).setTitle("Error 404")
						.setNeutralButton("go Back", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						}).create().show();
			}
		});
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	// API 11 and up get an action bar with a custom title view and tiled background; older
	// versions use a custom window title. Both features must be requested before setContentView.
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.activity_gallery_player);

		this.actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		actionBar.setCustomView(R.layout.dgn_titlebar);
		Drawable actionbg;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			actionbg = getResources().getDrawable(R.drawable.titlebgx, getTheme());
		else
			actionbg = getResources().getDrawable(R.drawable.titlebgx);

		// The cast requires titlebgx to be a bitmap drawable; it is tiled on both axes.
		BitmapDrawable bg = (BitmapDrawable) actionbg;
		bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		actionBar.setBackgroundDrawable(bg);


		TextView tView_header= (TextView) findViewById(R.id.customtitleText);
		String headerText = "Example Media | GALLERY";
		tView_header.setText(headerText);

		//Show arrow icon, disable icon
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	else
	{
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_gallery_player);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.dgn_titlebar);
		TextView tView_header= (TextView) findViewById(R.id.customtitleText);
		String headerText = "Example Media | GALLERY";
		tView_header.setText(headerText);

	}
		adView = (AdView) findViewById(R.id.adView);

		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
		}

		// Album, thumbnail and image paths are all appended to this base.
		baseUrl = ((MyApplication) getApplicationContext()).baseUrl;

		imageView = (ImageView) findViewById(R.id.imageView1);
		// The launching intent must carry MediaUrl, a path appended to baseUrl, plus MediaDesc and
		// MediaTitle.
		mediaUrl = getIntent().getExtras().getString("MediaUrl");
		mediaDescription = getIntent().getExtras().getString("MediaDesc");
		mediaTitle = getIntent().getExtras().getString("MediaTitle");

		imageLoader = new ImageLoader(this);

		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		galleryView = (Gallery) findViewById(R.id.galleryView1);
		((TextView) findViewById(R.id.textView1)).setText(mediaTitle);
		selectedPosition = -1;

		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		// Views are not laid out yet during onCreate, so the gallery height read here is typically
		// 0. Each drag reads it again once the gallery has its height.
		contentHeight = displayMetrics.heightPixels - galleryView.getHeight();
		screenWidth = displayMetrics.widthPixels;

		fadeAnimation = AnimationUtils.loadAnimation(GalleryPlayer.this,
				R.anim.anim_alpha);

		// Returns at once; the album arrives later on the UI thread.
		loadAlbum(mediaUrl);

		final GestureDetector gestureDetector = new GestureDetector(
				new FlingListener());

		imageView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// Every event goes to the fling detector first, so a fast swipe both pans the
				// image and can switch to the next one.
				gestureDetector.onTouchEvent(event);

				// ACTION_MASK strips the pointer index, so the POINTER_DOWN and POINTER_UP cases
				// match for any finger.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {

				/** Single touch - Scrolling */

				case MotionEvent.ACTION_DOWN:

					// Snapshot taken at the first touch; drag moves are applied to this copy.
					savedMatrix.set(imageMatrix);
					startPoint.set(event.getX(), event.getY());
					contentHeight = displayMetrics.heightPixels - galleryView.getHeight();
					touchMode = 1;
					break;

				// Falls through: lifting either finger ends the gesture, so a remaining finger
				// does not pan until a new DOWN.
				case MotionEvent.ACTION_POINTER_UP:

				case MotionEvent.ACTION_UP:

					touchMode = 0;
					break;

				case MotionEvent.ACTION_MOVE:

					if (touchMode == 1) {

						// Offsets are measured from startPoint and added to savedMatrix, so each
						// move replaces the previous pan.
						float dx = event.getX() - startPoint.x;
						float dy = event.getY() - startPoint.y;
						float[] values = new float[9];

						savedMatrix.getValues(values);

						float currentTransX = values[Matrix.MTRANS_X];
						float currentTransY = values[Matrix.MTRANS_Y];
						float scaledWidth = (values[Matrix.MSCALE_X] * imageWidth);
						float scaledHeight = (values[Matrix.MSCALE_Y] * imageHeight);

						float newTransX = currentTransX + dx;
						float newTransY = currentTransY + dy;
						float limitX = (screenWidth - scaledWidth);
						float limitY = (contentHeight - scaledHeight);

						// When the image is wider than the screen, translation stays in
						// [screen-scaled, 0] so no gap shows at the sides; when narrower, it stays
						// in [0, screen-scaled] so the image stays fully on screen. Example:
						// screen 1080, scaled 2160 gives limitX -1080; -1500 clamps to -1080 and
						// +50 to 0.
						if (screenWidth < scaledWidth) {
							if (newTransX < limitX) {
								newTransX = limitX;
							} else if (newTransX > 0) {
								newTransX = 0;
							}

						} else {
							if (newTransX > limitX) {
								newTransX = limitX;
							} else if (newTransX < 0) {
								newTransX = 0;
							}
						}

						// Same rule vertically with contentHeight. Example: contentHeight 1500,
						// scaledHeight 540 gives limitY 960; 1200 clamps to 960 and -20 to 0.
						if (contentHeight < scaledHeight) {
							if (newTransY < limitY) {
								newTransY = limitY;
							} else if (newTransY > 0) {
								newTransY = 0;
							}
						} else {
							if (newTransY > limitY) {
								newTransY = limitY;
							} else if (newTransY < 0) {
								newTransY = 0;
							}
						}
						values[Matrix.MTRANS_X] = newTransX;
						values[Matrix.MTRANS_Y] = newTransY;
						// Only the translation entries change; the scale comes unchanged from
						// savedMatrix.
						imageMatrix.setValues(values);
					}

					/** Double touch - Pinch zooming */
					else if (touchMode == 2) {
						float[] values = new float[9];
						float endDistance = spacing(event);

						// Below 10 px apart, the matrix from the previous move is kept.
						if (endDistance > 10f) {
							imageMatrix.set(savedMatrix);
							// Example: fingers 200 px apart at start and 300 now give scale 1.5,
							// applied to the saved matrix around midPoint.
							float scale = endDistance / startDistance;
							imageMatrix.postScale(scale, scale, midPoint.x,
									midPoint.y);
						}

						imageMatrix.getValues(values);

						float imgScaleX = values[Matrix.MSCALE_X];
						float imgScaleY = values[Matrix.MSCALE_Y];

						// Bounds apply to the matrix's absolute scale, not to the fitted size from
						// onPostExecute. At or below 1, scaling by the reciprocal brings it to
						// exactly 1; at or above 3, it is scaled to exactly 3. Example: 3.6 is
						// post-scaled by 3/3.6.
						if (imgScaleX <= 1) {
							imageMatrix.postScale(1 / imgScaleX, 1 / imgScaleY,
									midPoint.x, midPoint.y);
						} else if (imgScaleX >= 3) {
							// Limit maximum zoom
							imageMatrix.postScale(3 / imgScaleX, 3 / imgScaleY,
									midPoint.x, midPoint.y);
						}

						currentScale = imgScaleX;
					}

					break;

				case MotionEvent.ACTION_POINTER_DOWN:

					// If the second finger is within 10 px of the first, the mode stays 1 and
					// moves keep being treated as a drag.
					startDistance = spacing(event);

					if (startDistance > 10f) {
						savedMatrix.set(imageMatrix);
						calculateMidPoint(midPoint, event);
						touchMode = 2;
					}

					break;
				}

				// Applied after every event, including DOWN and UP, where the matrix is unchanged.
				imageView.setImageMatrix(imageMatrix);

				// Consuming the event keeps the MOVE and UP stream coming to this listener.
				return true;
			}

		});

		loadAds();

	}

	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
            	// The Up arrow in the action bar behaves like Back.
            	onBackPressed();
            	this.finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
	}




	/** Custom adapter for gallery images */

	public class GalleryAdapter extends BaseAdapter {

		Context context;

		public GalleryAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Reads itemList live, so the count is that of the list at call time.
			return itemList.size();
		}

		@Override
		public Object getItem(int position) {
			// Item and id are both just the position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			HashMap<String, String> map = itemList.get(position);

			// A new ImageView is made on each call; convertView is not reused. The thumbnail URL
			// is baseUrl plus the item's thumb value.
			ImageView imgView = new ImageView(context);
			String imgUrl = baseUrl + map.get("thumb");
			imageLoader.displayImage(imgUrl, imgView);
			imgView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Fixed 180x135 px cells; FIT_XY stretches each thumbnail to fill its cell.
			imgView.setLayoutParams(new Gallery.LayoutParams(180, 135));
			return imgView;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume also follows onCreate on first start, so loadAds runs twice then.
		loadAds();
	}
	
	/**
	 * The shown image, set on the UI thread when a load finishes and read there by the save and
	 * share handlers.
	 */
	Bitmap currentBitmap;
	
	/**
	 * Button handler that writes currentBitmap as a quality-100 JPEG named after the selected
	 * item's url. On API 23 and up, without storage permission, it only shows a toast; the
	 * permission is not requested here.
	 */
	public void saveimg(View view) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Android Marshmallow Permission
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(getApplicationContext(), "You didn't provided STORAGE permission. Restart app and give permissions for this function to work", Toast.LENGTH_LONG).show();
				return;
			}
		}


		
		// selectedPosition stays -1 until the first image is selected.
		if (itemList == null || selectedPosition < 0) {
			Toast.makeText(getApplicationContext(), "Error GP102 while saving image." , Toast.LENGTH_LONG).show();
			return;
		}
		String urlToDownload = itemList.get(selectedPosition).get("url");
		String fileName;
		File savedImgFile;
		try {
			// Example: url "albums/2/pic.jpg" gives "pic.jpg"; with no slash, lastIndexOf returns
			// -1 and the whole url is used.
			fileName = urlToDownload.substring(urlToDownload.lastIndexOf("/")+1);
			savedImgFile = new File( Environment.getExternalStorageDirectory().toString() + "/ExampleMedia");
			view.startAnimation(fadeAnimation);
			savedImgFile.mkdirs();
		}
		catch(ArrayIndexOutOfBoundsException aioobe)
		{
			Toast.makeText(getApplicationContext(), "Error GP102 while saving image." , Toast.LENGTH_LONG).show();
			aioobe.printStackTrace();
			return;
		}

		// On this path the image is written into a new MediaStore row instead of the album folder.
		if (!savedImgFile.isDirectory())
		{
			//If sdcard not mounted or no access
			Toast toast = Toast.makeText(getApplicationContext(), "Cant access SD card.\nWill try to save to internal storage..." , Toast.LENGTH_SHORT);
			toast.show();
			
			ContentValues values = new ContentValues();
			// The new row's title is the file name and its description the album title; the bitmap
			// is compressed straight into the row's output stream.
			values.put(Images.Media.TITLE, fileName);
			values.put(Images.Media.DESCRIPTION, mediaTitle);
			values.put(Images.Media.DATE_TAKEN, System.currentTimeMillis());
			values.put(Images.Media.MIME_TYPE, "image/jpeg");

			Uri row = getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
			try (OutputStream out = getContentResolver().openOutputStream(row)) {
				currentBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "Error GP102 while saving image." , Toast.LENGTH_LONG).show();
				e.printStackTrace();
				return;
			}
			toast = Toast.makeText(getApplicationContext(), "Image saved to internal gallery" , Toast.LENGTH_SHORT);
			toast.show();
			return;
		}
		
		else
		{

			// A file of the same name is deleted first, so saving the same item twice overwrites
			// it.
			File file = new File(savedImgFile, fileName);
			if (file.exists()) {
				file.delete();
			}

			try (FileOutputStream out = new FileOutputStream(file)) {
				currentBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
				out.close();

				// Tell the media scanner about the new file so that it is
				// immediately available to the user.
				try {
					// Also adds a MediaStore entry from the file's path, titled with the file
					// name.
					if(file.exists())
						MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), fileName, mediaTitle);
				} catch (FileNotFoundException e) {
					Log.e("ERROR", "File not found: "+file.getAbsolutePath());
				}

				Intent refreshMediaIntent;
				// API 11 and up send a scan request for this one file; below 11, a MEDIA_MOUNTED
				// broadcast covers the whole storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					refreshMediaIntent = new Intent (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					// The media scanner takes a file URI.
					Uri uri = Uri.fromFile(file);
					Log.e("SAVING", ">>>>>" + uri.toString());
					refreshMediaIntent.setData(uri);
					sendBroadcast(refreshMediaIntent);
				} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_MOUNTED,
							Uri.parse("file://" + Environment.getExternalStorageDirectory().toString())
					));
				} else {
					refreshMediaIntent = new Intent (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri uri = Uri.fromFile(file);
					Log.e("SAVING", ">>>>>" + uri.toString());
					refreshMediaIntent.setData(uri);
					sendBroadcast(refreshMediaIntent);
				}
				Toast toast = Toast.makeText(getApplicationContext(), "Image saved to album: ExampleMedia" , Toast.LENGTH_SHORT);
				toast.show();

			} 
			catch (Exception e) {
				Toast.makeText(getApplicationContext(), "Error GP102 while saving image." , Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
			
		}
		

	}

	/**
	 * Writes currentBitmap to the storage root, not the album folder, under the url's file name,
	 * registers it as saveimg does, then offers it in a share chooser through a FileProvider
	 * content URI.
	 */
	public void shareimg(View view) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Android Marshmallow Permission
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(getApplicationContext(), "You didn't provided STORAGE permission. Restart app and give permissions for this function to work", Toast.LENGTH_LONG).show();
				return;
			}
		}
		
		File imgFile;
		if (itemList == null || selectedPosition < 0) {
			Toast.makeText(getApplicationContext(), "Error GP105A while downloading image." , Toast.LENGTH_LONG).show();
			return;
		}
		String urlToDownload = itemList.get(selectedPosition).get("url");
		view.startAnimation(fadeAnimation);
		
		String fileName;
		try {
			imgFile = new File( Environment.getExternalStorageDirectory().toString() );
			fileName = urlToDownload.substring(urlToDownload.lastIndexOf("/")+1);
		}
		catch(ArrayIndexOutOfBoundsException aioobe)
		{
			Toast.makeText(getApplicationContext(), "Error GP105A while downloading image." , Toast.LENGTH_LONG).show();
			aioobe.printStackTrace();
			return;
		}
		
		// An existing file of that name is replaced.
		File file = new File(imgFile, fileName);
		if (file.exists()) {
			file.delete();
		}

		// Tell the media scanner about the new file so that it is immediately available to the user.
		
		try (FileOutputStream out = new FileOutputStream(file)) {
			currentBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		
			try {
				if(file.exists())
					MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), fileName, mediaTitle);
			} catch (FileNotFoundException e) {
				Log.e("ERROR", "File not found: "+file.getAbsolutePath());
			}
			
			
			// The branch only picks the intent; one broadcast below sends it.
			Intent refreshMediaIntent;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				refreshMediaIntent = new Intent (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri uri = Uri.fromFile(file);
				Log.e("SAVING", ">>>>>" + uri.toString());
				refreshMediaIntent.setData(uri);
			} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				refreshMediaIntent = new Intent(
					Intent.ACTION_MEDIA_MOUNTED,
					Uri.parse("file://" + Environment.getExternalStorageDirectory().toString())
				);
			} else {
				refreshMediaIntent = new Intent (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri uri = Uri.fromFile(file);
				Log.e("SAVING", ">>>>>" + uri.toString());
				refreshMediaIntent.setData(uri);
			}
			sendBroadcast(refreshMediaIntent);
		} 
		catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Error GP105B while saving image." , Toast.LENGTH_LONG).show();
			e.printStackTrace();
			return;
		}

		// The authority string must match the app's declared FileProvider.
		Uri uri = FileProvider.getUriForFile(GalleryPlayer.this, "com.FentaRel.ParmesharTV.provider", file);
		
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			intent.setType("image/jpeg");
			// The read grant lets the receiving app open the content URI.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Photo from Example Media App ");
			intent.putExtra(android.content.Intent.EXTRA_TEXT, "Waheguru! Check & share this Pic\n\n**Get official Android SampleName App Now!:\n https://media.example/android \n\n**Get official SampleName Apple App Now!:\n https://media.example/ios");
			startActivity(Intent.createChooser(intent, "Share via"));
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Error GP105C while sending image." , Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}

	}


}
