/*
 * Shows one remote image full screen with pinch zoom and bounded panning, and lets the user save
 * it to the gallery or share it. onCreate reads the media extras from the launching intent, sets
 * up the title bar, checks for a network and starts a background task that downloads the image
 * from the application's base URL plus the media path, checking a memory cache first. When the
 * task finishes, the bitmap is kept in a field and fitted to the screen, and that fitted matrix
 * becomes the starting point that the touch listener edits on each gesture. The save and share
 * handlers re-encode that same stored bitmap as JPEG, so they depend on the download having
 * completed.
 */
package com.FentaRel.ParmesharTV;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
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
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Locale;

/**
 * Drag and zoom state lives in the matrix, point and mode fields below and is shared between the
 * touch listener and the image loader, which seeds imageMatrix with the fitted transform.
 */
public class OpenImager extends Activity {
	private ImageView imageView;
	/**
	 * fadeAnimation is played on the tapped view by both saveimg and shareimg.
	 */
	public Animation fadeAnimation; public ImageLoader helper;
	/**
	 * Written by the loader on its worker thread and read by saveimg and shareimg; it stays null
	 * until a cache lookup or download yields a bitmap.
	 */
	Bitmap bitmap;	
	/**
	 * Made visible in onPreExecute and hidden once the task finishes, whether or not a bitmap
	 * arrived.
	 */
	public ProgressBar progressBar;	
	
    private String mediaTitle;    
    private String mediaDesc;
    private String mediaUrl;    
    private DisplayMetrics displayMetrics;
    private int screenWidth; // device screen width
    private int screenHeight; // device screen height
    private int imageWidth; // actual image width 
    private int imageHeight; // actual image height 
    private ActionBar actionBar;
      
	/**
	 * imageMatrix is the transform applied to the view; savedMatrix snapshots it when a finger
	 * goes down, so each move is recomputed from that snapshot instead of piling up per-event
	 * changes.
	 */
	private Matrix  imageMatrix = new Matrix();
	private Matrix  savedMatrix = new Matrix();
	
	// finite states of the screen when touched
	int touchMode = 0;

	/**
	 * lastPoint is the first finger's position at ACTION_DOWN, midPoint is the pinch centre fixed
	 * at ACTION_POINTER_DOWN, and oldDistance is the finger spacing at that moment, used as the
	 * divisor of the zoom ratio.
	 */
	private PointF lastPoint = new PointF();
	private PointF midPoint = new PointF();
	private float   oldDistance = 1f;
    /**
     * Looked up before each download and filled after it, keyed by the full image URL.
     */
    private MemoryCache cache=new MemoryCache();
    /**
     * Copied from the application object in onCreate and prepended to the MediaUrl extra to form
     * the download address.
     */
    public String baseUrl="";
    
	/* -------------------------------------------------------
	 * 	Get the distance between the two fingers touching
	 * the screen.
	 * ------------------------------------------------------- */
	private float spacing(MotionEvent event) {
		// Horizontal distance between the two fingers
		float x = event.getX(0) - event.getX(1);
		// Vertical distance between the two fingers
		float y = event.getY(0) - event.getY(1);

		// Euclidean distance: fingers at (0,0) and (30,40) give sqrt(900 + 1600) = 50.
		return (float) Math.sqrt(x*x + y*y);
	}

	/* --------------------------------------------------------
	 * Get the midpoint between two fingers when they touch the
	 * screen.
	 * -------------------------------------------------------- */
	private void midPoint(PointF point, MotionEvent event) {
		// Sum of the x-axis coordinates of both fingers
		float x = event.getX(0) + event.getX(1);
		// Sum of the y-axis coordinates of both fingers
		float y = event.getY(0) + event.getY(1);
		
		// Fingers at (100,200) and (300,400) give (200,300); the result is written into the passed
		// point instead of being returned.
		point.set(x / 2, y / 2);
	}

    /**
     * Returns true whenever the system reports any active network entry; it does not ask whether
     * that network is connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if(ni == null) return false;
        else return true;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Honeycomb and later use the action bar with a custom view, while older releases use a
        // custom window title; both put the upper-cased MediaType extra into the title text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { 

        // Window features must be requested before setContentView, which is why the layout is set
        // only after this call.
        this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.activity_open_imager);
    	/*
		 * Setting custom title bar with text
		 */
        
        actionBar = getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.dgn_titlebar);
        Drawable mdraw;
        // The theme-aware getDrawable overload exists from Lollipop on; older releases use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {mdraw = getResources().getDrawable(R.drawable.titlebgx,getTheme());}
        else{mdraw = getResources().getDrawable(R.drawable.titlebgx);}        
        // The cast needs the title background resource to be a bitmap drawable; tiling it in both
        // directions fills a bar of any width.
        BitmapDrawable mdrawable= (BitmapDrawable) mdraw;
        mdrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        actionBar.setBackgroundDrawable(mdrawable);
        
        // A fixed English locale makes upper-casing give the same result on every device, whatever
        // the default locale's case rules.
        final Locale loc = new Locale("en");
    	// getExtras() must be non-null and carry MediaType, or this line throws.
    	String mediaType = getIntent().getExtras().getString("MediaType").toUpperCase(loc);
        TextView titleText = (TextView) findViewById(R.id.customtitleText);
		titleText.setText("Example Media | "+mediaType);
        
		actionBar.setDisplayHomeAsUpEnabled(true);

        
        }else{
        // On older releases the custom title must be requested before setContentView and filled by
        // setFeatureInt after it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_open_imager);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.dgn_titlebar);
		TextView titleText = (TextView) findViewById(R.id.customtitleText);
        final Locale loc = new Locale("en");
		titleText.setText("Example Media | "+getIntent().getExtras().getString("MediaType").toUpperCase(loc));
        }

        imageView = (ImageView) findViewById(R.id.imageView1);
        // MediaUrl is a path relative to baseUrl; its last segment also becomes the file name used
        // by save and share.
        mediaUrl = getIntent().getExtras().getString("MediaUrl");
        mediaTitle = getIntent().getExtras().getString("MediaTitle"); 
        mediaDesc = getIntent().getExtras().getString("MediaDesc");    
        helper = new ImageLoader(this);        
        progressBar = (ProgressBar)findViewById(R.id.progressBar1);
        // The cast requires the application object to be a MyApplication.
        final MyApplication globalVariable = (MyApplication) getApplicationContext();
        baseUrl=globalVariable.baseUrl;
        displayMetrics = new DisplayMetrics();
        // The full display size in pixels serves as the view bounds, both for fitting the image
        // and for clamping the pan.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;        
        TextView mText = (TextView) findViewById(R.id.textView1);
        // Colouring the status bar needs the draws-system-bar-backgrounds flag and is available
        // from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {        	
        	Window window = this.getWindow();
        	window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        	window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryDark));        	
        }        
        mText.setText(mediaTitle);
        
        if (!isNetworkAvailable()){          
          Toast.makeText(getApplicationContext(),"Network not available.\nPlease check internet/wifi  settings and try again", Toast.LENGTH_SHORT).show();  
          finish();}
        
    	// download the image from URL
        fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_alpha);
      	// The URL is wrapped in a String[] so the array doInBackground receives has runtime type
      	// String[], which its cast needs.
      	new ImageLoadTask().execute(new String[]{baseUrl+mediaUrl});
  
    	// Gesture detector (fling is ignored)
		final GestureDetector gestureDetector =
				new GestureDetector(new FlingListener());
		
        // touch event listener
		imageView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				float scale;
				float newDist;
			    float transX;	// Offset at the X-axis
			    float transY;	// Offset at the Y-axis
			    float imageX;	
			    float imageY;
				// Every event goes to the detector first; its listener declines flings, so the
				// switch below still handles every event the same way.
				gestureDetector.onTouchEvent(event);

				// Masking drops the pointer-index bits so that second-finger down and up events
				// match their cases whatever index they carry.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					// Scenario 1 - The user presses the screen, drags and throws
					case MotionEvent.ACTION_DOWN:
						// Save data
						savedMatrix.set(imageMatrix);
						// Get the coordinates of the first finger
						lastPoint.set(event.getX(), event.getY());

						touchMode = 1; // Set the state to drag
						break;

					// A finger is lifted: leave drag/zoom state
					case MotionEvent.ACTION_UP:
					// Lifting any finger ends both drag and zoom; panning with the remaining
					// finger starts again only after a new ACTION_DOWN.
					case MotionEvent.ACTION_POINTER_UP:
						touchMode = 0;
						break;
						
					// Scenario 2: After entering to drag, the user presses another finger on the screen
					case MotionEvent.ACTION_POINTER_DOWN:
						// Receive the distance between two fingers at the point of contact with the touch screen
						oldDistance = spacing(event);
						// Make sure the distance between the fingers is greater than 10
						if (oldDistance > 10f){
							// Copy and save the "Matrix" picture
							savedMatrix.set(imageMatrix);
							// Get the coordinates of the midpoint between the two fingers
							midPoint(midPoint, event);
							
							// A spacing of 10 pixels or less leaves the mode unchanged, which
							// keeps a near-zero divisor out of the zoom ratio.
							touchMode = 2; // Confirmation of zoom status
						}
						break;
						
					// Scenario 3: Slide your finger on the screen
					case MotionEvent.ACTION_MOVE:

						// Drag recomputes from the snapshot taken at ACTION_DOWN, so the new
						// offset is the snapshot's offset plus the total finger travel since that
						// press.
						if (touchMode == 1) { // In case it's a single finger
							// Transformation of the data back to "imageMatrix"
							imageMatrix.set(savedMatrix);
							
							// Get the distance of the finger slide in the current mode
							transX = event.getX() - lastPoint.x;
							transY = event.getY() - lastPoint.y;
							
							// Receive "Matrix" as data in the "values" array
							float[] values = new float[9];
							imageMatrix.getValues(values);
						    // The offset value is currently in the values[2], values[5]
						    transX = values[Matrix.MTRANS_X];
						    transY = values[Matrix.MTRANS_Y];
						    // Get real dimensions of the rendered images
						    imageX = values[Matrix.MSCALE_X]*imageWidth;
						    // Drawn size is scale times bitmap size, e.g. scale 2 on a bitmap 1080
						    // pixels wide gives 2160.
						    imageY = values[Matrix.MSCALE_Y]*imageHeight;
						    
						    transX += event.getX()-lastPoint.x; // sum the distance moved by your finger 
						    transY += event.getY()-lastPoint.y;
						    
		                    // With a screen 1080 wide and an image drawn 2160 wide, right_limit is
		                    // -1080 and transX stays within [-1080, 0], so no blank edge shows; an
		                    // image drawn 540 wide gives right_limit 540 and transX stays within
		                    // [0, 540], keeping the image wholly on screen.
		                    float right_limit = screenWidth - imageX;
		                    float bottom_limit = screenHeight - imageY;

		                    if (screenWidth < imageX) {
		                           if (transX  < right_limit) transX = right_limit;
		                           if (transX  > 0) transX = 0;
		                    } else {
		                           if (transX  > right_limit) transX = right_limit;
		                           if (transX  < 0) transX = 0;
		                    }
		                    // Same rule vertically, using bottom_limit.
		                    if (screenHeight < imageY) {
		                           if (transY  < bottom_limit) transY = bottom_limit;
		                           if (transY  > 0) transY = 0;
		                    } else {
		                           if (transY  > bottom_limit) transY = bottom_limit;
		                           if (transY  < 0) transY = 0;
		                    }
						    // Apply the calculated offset to the "Matrix"
							values[Matrix.MTRANS_X] = transX;
							values[Matrix.MTRANS_Y] = transY;
							// We want a matrix animation (transformations) of the picture.
							imageMatrix.setValues(values);
						} else if (touchMode == 2) { // Mode zoom
							float[] values = new float[9];
							// Zoom restarts from the snapshot taken at ACTION_POINTER_DOWN, so the
							// ratio is the total one: spacing 200 at the press and 300 now gives
							// scale 1.5 about the pinch midpoint.
							newDist = spacing(event);
							
							// Moves with a spacing of 10 or less skip the rescale but still pass
							// through the clamp below.
							if (newDist > 10f) {
								imageMatrix.set(savedMatrix);
							 
								scale = newDist / oldDistance;

								imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
							}
							imageMatrix.getValues(values);
                            float scalex = values[Matrix.MSCALE_X];
                            float scaley = values[Matrix.MSCALE_Y];
                            float currentScale = scalex;
                            // The clamp acts on the matrix's absolute scale, bitmap pixels to
                            // screen pixels, not on the size fitted by showBitmap: a scale of 3.6
                            // gives newScale 3 and factor 3/3.6 ≈ 0.83, while a scale of 0.8 gives
                            // factor 1.25.
                            float newScale = (currentScale <= 1) ? 1 : (currentScale >= 3) ? 3 : scalex;
							float scaleFactor = newScale / scalex;
							// Y uses newScale/scaley so both axes end at newScale; a scale
							// strictly between 1 and 3 gets no correction.
							if (scalex <= 1 || scalex >= 3)
								imageMatrix.postScale(scaleFactor, newScale / scaley, midPoint.x, midPoint.y);
						}
						break;
				}
                // The matrix is applied after every event type, and returning true keeps the rest
                // of the gesture coming to this listener.
                imageView.setImageMatrix(imageMatrix);				
				return true;
			}
		});
    }
	
	/**
	 * Returning false leaves fling events unconsumed, so a fling adds no motion of its own.
	 */
	private class FlingListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent start, MotionEvent finish, 
				float xVelocity, float yVelocity) {
			return false;
		}
	}
  
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	int itemId = item.getItemId();    
		// The action bar's up button, enabled in onCreate, behaves like the back key.
		if (itemId == android.R.id.home) 
		{this.onBackPressed();finish();return true;} 
		else {return super.onOptionsItemSelected(item);}
    
	}
  
      
    private void resetState(){}
  
    @Override
    public void onResume() {
    	super.onResume();
        resetState();
    }  
        
    /**
     * The download runs on a worker thread, while onPreExecute and onPostExecute run on the UI
     * thread, which is why only they touch views.
     */
    private class ImageLoadTask extends AsyncTask {

    	protected Bitmap loadBitmap(String... params){
    	try {
       		String url = params[0];
       		// A cache hit skips the network entirely.
       		bitmap = cache.get(url);
       		if (bitmap == null) {
       		URL aURL = new URL(url);             
       		InputStream is = (InputStream) aURL.getContent();
       		
       		// decodeStream yields null for data it cannot decode, which showBitmap then reports as
       		// a failure.
       		bitmap = BitmapFactory.decodeStream(is);
       		is.close();
       		cache.put(url, bitmap);    	   
       		}
    		} catch (Exception e) {e.printStackTrace();}
    		// Exceptions are only printed; the field's current value is returned, null when no
    		// bitmap was obtained.
    		return bitmap;
        }
 
        protected void showBitmap(Bitmap bitmap){
        if(bitmap!=null){
       		// Bitmap dimensions are kept for the pan clamps in the touch listener.
       		imageWidth=bitmap.getWidth();
       		imageHeight=bitmap.getHeight();
         	
       		imageView.setImageBitmap(bitmap);
       		Matrix matrix = imageView.getImageMatrix();
       		RectF drawableRect = new RectF(0, 0, imageWidth, imageHeight);
       		RectF viewRect = new RectF(0, 0, screenWidth, screenHeight);
       		// CENTER fits the whole image inside the screen, keeps its aspect ratio and centres
       		// it: a 2000x1000 bitmap on a 1080x1920 screen gets scale 0.54, is drawn 1080x540 and
       		// is shifted down by (1920 - 540) / 2 = 690.
       		matrix.setRectToRect(drawableRect, viewRect, Matrix.ScaleToFit.CENTER);     
       		matrix.postTranslate(0, 0);
       		// Copying into imageMatrix makes the fitted transform the starting point for the first
       		// drag or pinch.
       		imageMatrix.set(matrix);
       		imageView.setImageMatrix(imageMatrix);
       		progressBar.setVisibility(View.GONE); 
    	}
        else { progressBar.setVisibility(View.GONE);
        Toast.makeText(OpenImager.this, "Image could not be found or network error", Toast.LENGTH_SHORT).show();
           }}

		@Override
		protected Object doInBackground(Object... params) {
			// The cast succeeds because execute received a String[] as its varargs array.
			return loadBitmap((String[])params);
		}
  		
    	@Override
    	protected void onPostExecute(Object result) {
    		showBitmap((Bitmap) result);
    	}
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }        
    	}
    
	// Save the Image
	public void saveimg(View view) 
	{int slashIndex=0; String fileName="";
	// From Marshmallow on, storage permission is granted at run time; this branch only checks it
	// and tells the user when it is missing, without asking for it.
	if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.M){
	int permissionCheck = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	if(permissionCheck!=PackageManager.PERMISSION_GRANTED){Toast.makeText(getApplicationContext(),"You didn't provided STORAGE permission. Restart app and give permissions for this function to work",Toast.LENGTH_LONG).show();}
	else{	  
	  // The file name is the last path segment of MediaUrl, e.g. "gallery/2/pic.jpg" gives
	  // "pic.jpg"; with no slash, lastIndexOf returns -1 and the whole string is used.
	  slashIndex = mediaUrl.lastIndexOf('/');	  
	  fileName = mediaUrl.substring(slashIndex + 1);
	  File direct = new File(Environment.getExternalStorageDirectory().toString()+"/ExampleMedia");
	  view.startAnimation(fadeAnimation);
	  // mkdirs returns false when the folder already exists, so it is isDirectory that chooses
	  // between the album folder and the gallery-row fallback.
	  direct.mkdirs(); 
      if (direct.isDirectory()) {  
      File file = new File(direct, fileName);
      // An earlier file with the same name is removed so the new JPEG replaces it.
      if (file.exists()) { file.delete();  }
    try (FileOutputStream fos = new FileOutputStream(file)) {
      // Quality 100 re-encodes the decoded bitmap as JPEG, whatever format it was downloaded in.
      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
      fos.flush();
      fos.close();
     
      // insertImage adds a gallery entry from the written file, with mediaTitle as its
      // description.
      MediaStore.Images.Media.insertImage(getContentResolver(), 
    		  file.getAbsolutePath(), fileName, mediaTitle);
     //send broadcast to refresh gallery
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      // The scan broadcast asks the media scanner to index the new file so gallery apps can list
      // it.
      Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
      scanIntent.setData(Uri.fromFile(file));
      this.sendBroadcast(scanIntent);
      }else{
      	this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, 
          Uri.parse("file://" +  Environment.getExternalStorageDirectory().toString())));  
      }
      Toast.makeText(getApplicationContext(), "Image saved to album: ExampleMedia", Toast.LENGTH_SHORT).show();
      } catch (Exception e) {
      // A failed write removes the partial file.
      e.printStackTrace(); file.delete();
      Toast.makeText(getApplicationContext(), "Image could not be saved", Toast.LENGTH_SHORT).show();
      }}else{Toast.makeText(getApplicationContext(), "Cant access SD card.\nWill try to save to internal storage...", Toast.LENGTH_SHORT).show();
     	// The image is written into a new gallery row instead of the album folder.
     	ContentValues values = new ContentValues();
	     values.put(MediaStore.Images.Media.TITLE, fileName);
	     values.put(MediaStore.Images.Media.DESCRIPTION, mediaTitle);
	     // DATE_TAKEN is in milliseconds since the epoch.
	     values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
	     values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
	     // insert returns the content URI of the new row, which openOutputStream then fills with
	     // the JPEG bytes.
	     Uri row = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	     try (OutputStream os = getContentResolver().openOutputStream(row)) {
	     bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
	     } catch (Exception e) {
	     e.printStackTrace();
	     Toast.makeText(getApplicationContext(), "Image could not be saved", Toast.LENGTH_SHORT).show();
	     return;
	     }
	      Toast.makeText(getApplicationContext(), "Image saved to internal gallery", Toast.LENGTH_SHORT).show();}
}
	}else{

	  // Same steps as the branch above, for releases before Marshmallow, where the manifest
	  // permission is granted at install.
	  slashIndex = mediaUrl.lastIndexOf('/');	  
	  fileName = mediaUrl.substring(slashIndex + 1);
	  File direct = new File(Environment.getExternalStorageDirectory().toString()+"/ExampleMedia");
	  view.startAnimation(fadeAnimation);
	  direct.mkdirs(); 
	  if (direct.isDirectory()) {  
      File file = new File(direct, fileName);
      if (file.exists()) { file.delete();  }
    try (FileOutputStream fos = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
      fos.flush();
      fos.close();
      MediaStore.Images.Media.insertImage(getContentResolver(), 
    		  file.getAbsolutePath(), fileName, mediaTitle);
     //send broadcast to refresh gallery
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
      scanIntent.setData(Uri.fromFile(file));
      this.sendBroadcast(scanIntent);
      }else{
      	this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, 
          Uri.parse("file://" +  Environment.getExternalStorageDirectory().toString())));  
      }
      Toast.makeText(getApplicationContext(), "Image saved to album: ExampleMedia", Toast.LENGTH_SHORT).show();
      } catch (Exception e) {
      e.printStackTrace(); file.delete();
      Toast.makeText(getApplicationContext(), "Image could not be saved", Toast.LENGTH_SHORT).show();
      }}else{Toast.makeText(getApplicationContext(), "Cant access SD card.\nWill try to save to internal storage...", 
    		  Toast.LENGTH_SHORT).show();
      	ContentValues values = new ContentValues();
	     values.put(MediaStore.Images.Media.TITLE, fileName);
	     values.put(MediaStore.Images.Media.DESCRIPTION, mediaTitle);
	     values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
	     values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
	     Uri row = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	     try (OutputStream os = getContentResolver().openOutputStream(row)) {
	     bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
	     } catch (Exception e) {
	     e.printStackTrace();
	     Toast.makeText(getApplicationContext(), "Image could not be saved", Toast.LENGTH_SHORT).show();
	     return;
	     }
	      Toast.makeText(getApplicationContext(), "Image saved to internal gallery", Toast.LENGTH_SHORT).show();}
	}

	}
	
	/**
	 * Shares the loaded bitmap by writing a JPEG copy into private app storage and handing another
	 * app a content URI for it through the system chooser.
	 */
	public void shareimg(View view) {
	if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.M){
	int permissionCheck = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	if(permissionCheck!=PackageManager.PERMISSION_GRANTED){
	Toast.makeText(getApplicationContext(),"You didn't provided STORAGE permission. Restart app and give permissions for this function to work",Toast.LENGTH_LONG).show();}
	else{
	view.startAnimation(fadeAnimation);       
    int slashIndex = mediaUrl.lastIndexOf('/');
    String fileName = mediaUrl.substring(slashIndex + 1);
    try {
        // The copy goes to the app's private files directory. The share stream below is built
        // from the same name through getFileStreamPath and the FileProvider.
        FileOutputStream fos = openFileOutput(fileName, Context.MODE_PRIVATE);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        fos.flush();
        fos.close();
       
    } catch (Exception e) {
        e.printStackTrace();        
        Toast.makeText(getApplicationContext(), "Image could not be shared", Toast.LENGTH_SHORT).show();
        return;
    }
    Intent shareIntent = new Intent(Intent.ACTION_SEND);
    shareIntent.setType("image/*");
    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Photo from ExampleMedia App");
    shareIntent.putExtra(Intent.EXTRA_TEXT,"Waheguru! Check & share this Pic\n\n"+ "**Get official Android App Now!:\n https://examplemedia.example/android \n\n**Get official Apple App Now!:\n https://examplemedia.example/ios");
    // getUriForFile throws IllegalArgumentException unless the authority and the files directory
    // match a FileProvider configured for the app.
    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.FentaRel.ParmesharTV.provider", getFileStreamPath(fileName)));
    // The read grant lets the receiving app open the content URI without any storage permission of
    // its own.
    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    // createChooser shows the app picker each time instead of using a saved default.
    startActivity(Intent.createChooser(shareIntent, "Share via"));
	}}else{
	// Pre-Marshmallow path: the same steps as above, without the permission check.
	view.startAnimation(fadeAnimation);       
    int slashIndex = mediaUrl.lastIndexOf('/');
    String fileName = mediaUrl.substring(slashIndex + 1);
    try {
        FileOutputStream fos = openFileOutput(fileName, Context.MODE_PRIVATE);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        fos.flush();
        fos.close();       
    } catch (Exception e) {
        e.printStackTrace();     
        Toast.makeText(getApplicationContext(), "Image could not be shared", Toast.LENGTH_SHORT).show();
        return;
    }
    Intent shareIntent = new Intent(Intent.ACTION_SEND);
    shareIntent.setType("image/*");
    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Photo from ExampleMedia App");
    shareIntent.putExtra(Intent.EXTRA_TEXT,"Waheguru! Check & share this Pic\n\n"+ "**Get official Android App Now!:\n https://examplemedia.example/android \n\n**Get official Apple App Now!:\n https://examplemedia.example/ios");
    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.FentaRel.ParmesharTV.provider", getFileStreamPath(fileName)));
    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    startActivity(Intent.createChooser(shareIntent, "Share via"));
	}

}
 
}
