/*
 * Shows a paged, scrollable list of media items of one type, fetched as XML from the app's base
 * URL, with an ad banner above it. onCreate sets up the title bar, list and scroll listener, then
 * starts the first PageLoader. Each PageLoader builds a page URL from mediaType, category and a
 * page number, parses the "item" elements into string maps in the background, and appends them to
 * itemList on the UI thread. The flags loading, loadFailed and endReached gate further loads from
 * onScroll. A category chosen from the menu clears the list and reloads from page 1.
 */
package com.FentaRel.ParmesharTV;

import android.animation.ValueAnimator;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ParmesharTV extends Activity {
	  public Document xmlDoc;
		public NodeList xmlList;
		public XmlFetcher xmlFetch;
		public String xmlString;
		public String pageUrl;
		public int startPageNo = 1;
		/**
		 * Replaced in onCreate by the "mtype" intent extra; it picks the URL path and the title
		 * text, and the value "live" turns off paging.
		 */
		public String mediaType = "video";
		public String sortOrder = "any";
		/**
		 * An empty string means no filter, which leaves the catr parameter out of the page URL.
		 */
		public String category =  "";
		public MediaListAdapter listAdapter;
		public ListView listView;
		/**
		 * The same list object is handed to MediaListAdapter and is only appended to or cleared,
		 * so the adapter sees every change after notifyDataSetChanged.
		 */
		ArrayList<HashMap<String, String>> itemList;
		/**
		 * Saved on every scroll event so that showResult can put the list back where it was after
		 * calling setAdapter again.
		 */
		int firstVisiblePos, firstVisibleTop;
		ProgressBar progressBar;
		View footerView;
		PageLoader loader;
		private ActionBar actionbar;
		
		  /* ******************** AdMob Variables Starts *****************************/
		  private AdView adView;
		  /**
		   * Overwritten with the real pixel width in onCreate before startAds runs and before the
		   * first page builds the adapter, so the 320 default is never passed on.
		   */
		  private int screenWidth = 320;
		  /* ******************** AdMob Variables Ends *****************************/
		  
			int currentPage = 1;
			/**
			 * loading starts true, so onScroll cannot start a page before the first load ends;
			 * loadFailed, once true, stops every later scroll load.
			 */
			Boolean loading = true, loadFailed = false;
			boolean hasMore = true;
			/**
			 * Set when a page brings fewer than 20 items or adds no rows, and reset only by a
			 * category change.
			 */
			private boolean endReached = false;
			public int itemsLoaded = 0;		// Set by doInBackground of PageLoader, reset in onPreExecute
			
			
			/**
			 * API 11 and up names the serial executor, so loads still run one at a time. Only the
			 * category change uses this; the first load and scroll loads call execute() directly.
			 */
			private void startLoad(int pageNumber)
			{
					// Keeping the task in loader lets onOptionsItemSelected cancel it if another
					// category is chosen.
					loader = new PageLoader();
					if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					{
						loader.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, pageNumber);
					}
						else
					{
						loader.execute(pageNumber);
					}
			}
			
	
			/**
			 * Checks only that some network is active, not that it works; onPreExecute uses it
			 * just to show a warning, and the load still goes ahead.
			 */
			private boolean isNetworkAvailable()
			{
			  android.net.ConnectivityManager connectivityManager 	= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			  android.net.NetworkInfo activeNetworkInfo				= connectivityManager.getActiveNetworkInfo();
			  return activeNetworkInfo != null;
			}
			
			/**
			 * The app ID and ad unit come from MyApplication; any exception while setting up the
			 * banner is logged and the list keeps working without ads.
			 */
			public void startAds()
			{
				  try {
					  final String APPLICATION_ID = ((MyApplication) this.getApplicationContext()).adMobAppId;
					  final String videoAdUnit = ((MyApplication) this.getApplicationContext()).videoAdUnitId;
					  Log.d("ADMOB===========>","USING AD UNIT: " + videoAdUnit);
					  MobileAds.initialize(this, APPLICATION_ID);
					  
					  // Create the adView.
					  adView = new AdView(this);
					  ViewGroup.LayoutParams vll = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					  adView.setLayoutParams(vll);
					  adView.setPadding(0,6,0,6);
					  adView.setAdSize(AdSize.SMART_BANNER);
					  adView.setAdUnitId(videoAdUnit);
					  						
					  AdRequest adRequest;
					  // Initiate a generic request to load it with an ad.
					  adRequest = new AdRequest.Builder().build();
					  // Skips the request only when both the size and the unit are null; both were
					  // set just above.
					  if (adView.getAdSize() == null && adView.getAdUnitId() == null) {			// No valid ad size returned
							Log.d("ADMOB===========>","No ad size detected");
					  } else {
							adView.loadAd(adRequest);
					  }
					  
					  // Load the adView to view
					  LinearLayout adW = (LinearLayout)findViewById(R.id.adWrapper);
					  Log.d("ADMOB===========>","Screen Size: " + String.valueOf(screenWidth));
					  // screenWidth is in pixels, so on a display under 360 pixels wide the
					  // wrapper's margins are set to zero to give the banner the full width.
					  if (screenWidth < 360)
					  {
						    LinearLayout.LayoutParams vparams = (LinearLayout.LayoutParams) adW.getLayoutParams();
						    vparams.setMargins(0, 0, 0, 0);
							adW.setLayoutParams(vparams);				  
					  }
					  // The wrapper was squeezed to 5 pixels in onCreate, so the banner stays
					  // almost hidden until onAdLoaded animates it open.
					  adW.addView(adView); 
					  
					  adView.setAdListener(new AdListener() {
						  @Override
						    public void onAdLoaded() {							
							  final LinearLayout wrapper = (LinearLayout)findViewById(R.id.adWrapper);  
							  
							  Display display = getWindowManager().getDefaultDisplay();
							  // Measuring against the display size gives the banner a real
							  // measured height before the animation target is taken from it.
							  adView.measure(display.getWidth(), display.getHeight());				// This does the job, looks like!
							  
							  int wrapperInitialDPHeight = wrapper.getMeasuredHeight();
							  int adMeasuredHeight = adView.getMeasuredHeight() + 20;
							  
							  // Grows the wrapper over 500 ms from its current measured height to
							  // the banner height plus 20 pixels; each frame writes the animated
							  // value into the wrapper's layout height.
							  ValueAnimator animator = ValueAnimator.ofInt(wrapperInitialDPHeight, adMeasuredHeight);
							  
							  animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

								  @Override
								  public void onAnimationUpdate(ValueAnimator animation) {
								      Integer value = (Integer) animation.getAnimatedValue();

								      LayoutParams layoutParams = wrapper.getLayoutParams();
								      	  layoutParams.height = value.intValue();
								      	  wrapper.setLayoutParams(layoutParams);
								  }
							  });
							 

							  animator.setDuration(500);
							  animator.start();

							  LayoutParams layoutParams = wrapper.getLayoutParams();
				              layoutParams.height = LayoutParams.WRAP_CONTENT;
				              wrapper.setLayoutParams(layoutParams);

							  
							  Log.d("ADMOB===========>","Ad loaded OK");
				    }

					  @Override
					  public void onAdFailedToLoad(int errorCode) {
						    Log.d("ADMOB===========>","Failed to load add with errcode:" + String.valueOf(errorCode));
						    
					  }
	
					  @Override
					  public void onAdOpened() {
						    Log.d("ADMOB===========>","Ad opened");
					    }
	
					 @Override
					 public void onAdLeftApplication() {
						    Log.d("ADMOB===========>","Ad Left application");
					   }
					 @Override
					    public void onAdClosed() {
							    Log.d("ADMOB===========>","Ad closed");
				     }
					 
				
				   });	  

				  }
				    catch (Exception e)
				  {
					  Log.d("ParmesharTV","Exception in startAds " + e.getMessage());
					  e.printStackTrace();
				  }
				
				   }

		/**
		 * May be called from the background thread, so all view work goes through runOnUiThread;
		 * the argument becomes the dialog title while the body text is fixed, and the only button
		 * closes the activity.
		 */
		public void showErrorDialog(final String message)
		{
			runOnUiThread(new Runnable() {
				 public void run() { 
					 progressBar.setVisibility(View.INVISIBLE);
			     // A dialog cannot be shown for an activity that is already finishing, so in that
			     // case only a log line is written.
			     if (ParmesharTV.this!=null && !ParmesharTV.this.isFinishing())
			     {
			     new AlertDialog.Builder(ParmesharTV.this)
						 .setMessage("Could not load data from server. Please try after some time.")		
				         .setTitle(message)
				         .setNeutralButton("go Back", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								finish();
							}
				         }).create().show();
			     } else {
			    	 Log.e("ParmesharTV","Error in ParmesharTV.showErrorDianlogAndQuit: Bad token/Activity not available.");
			     }
				 }
				});
		
		}


		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The "mtype" extra must be present, since getExtras() and mediaType are used without
			// a null check.
			mediaType = getIntent().getExtras().getString("mtype");
			Locale locale = new Locale("en"); 

			// Setup caption for the title bar
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				  // An action bar feature has to be requested before setContentView adds content,
				  // which is why it comes first.
				  getWindow().requestFeature(Window.FEATURE_ACTION_BAR);			// Request supported action bar
				  setContentView(R.layout.main);
				  actionbar = getActionBar();
				  actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
				  actionbar.setCustomView(R.layout.dgn_titlebar);

				  BitmapDrawable bg;
				  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					    // getDrawable is deprecated on API >= 21 (render to bitmap!!!)
					    bg = (BitmapDrawable) getResources().getDrawable(R.drawable.titlebgx, getTheme());
					} else {
					    bg = (BitmapDrawable) getResources().getDrawable(R.drawable.titlebgx);
					}
				  
				  // The title background is repeated in both directions instead of being stretched
				  // to fill the bar.
				  bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
				  actionbar.setBackgroundDrawable(bg);  // Fill action bar with tiled background drawable
				  String titleS;
				  // Uppercasing with an English locale keeps the title the same whatever the
				  // device language is; for example, "video" becomes "Parmeshar Dwar | VIDEO".
				  titleS = mediaType.toUpperCase(locale);
				  TextView tview = (TextView) findViewById(R.id.customtitleText);
				  tview.setText("Parmeshar Dwar | " + titleS);
				  actionbar.setDisplayHomeAsUpEnabled(true);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					Window window = getWindow();
					// let the window draw the system bar backgrounds:
					window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
					// finally change the color
					window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
					}

			} else {
				// Below API 11 the same custom title layout is installed through the old custom
				// title feature, which also has to be requested before setContentView.
				requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);				// Enable custom title bar -- for < v3.0
				setContentView(R.layout.main);
				getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.dgn_titlebar);
				String titleS;
				titleS = mediaType.toUpperCase(locale);
				TextView tview = (TextView) findViewById(R.id.customtitleText);
				tview.setText("Parmeshar Dwar | " + titleS);
			}
			
			
		    ImageView imgview = (ImageView) findViewById(R.id.imageView1);
		    LinearLayout adWrapper = (LinearLayout)findViewById(R.id.adWrapper);
	
   		// Initiate ADs
		    float density = getApplicationContext().getResources().getDisplayMetrics().density;
		    // Setting WRAP_CONTENT and then 5 pixels leaves the ad wrapper almost collapsed until
		    // a banner loads.
		    LayoutParams cp = adWrapper.getLayoutParams();
		        cp.height = LayoutParams.WRAP_CONTENT;
		        adWrapper.setLayoutParams(cp);
		        imgview.setVisibility(View.INVISIBLE);						// Hide the prev remnant image
		        
		    LayoutParams aparams = adWrapper.getLayoutParams();
		    aparams.height = 5;
		    adWrapper.setLayoutParams(aparams);
	
		    
			category = "";
			listView = (ListView) findViewById(R.id.list);
			
			// Create a View for the footer
			footerView = this.getLayoutInflater().inflate(R.layout.listfooter, listView, false);
			// The footer is added before any adapter is set, which older ListView versions
			// require.
			listView.addFooterView(footerView);
	
			progressBar = (ProgressBar) findViewById(R.id.progressBar1);
			
			itemList = new ArrayList<HashMap<String, String>>();
			currentPage = 1;
			Log.d("LoadData", "LOAD Activity: " + mediaType);
			
				     listView.setOnScrollListener( new AbsListView.OnScrollListener()
				     {
						public void onScrollStateChanged(AbsListView view, int scrollState) {
				        }
		
						// totalItemCount includes the footer row, and the list also fires this
						// callback when it is first laid out, not only when the user scrolls.
						public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
					 	{
							// If downloading was not complete and user scrolled to the next page
							final int lastItem = firstVisibleItem + visibleItemCount;
							firstVisiblePos = listView.getFirstVisiblePosition();
							View v = listView.getChildAt(0);
				            firstVisibleTop = (v == null) ? 0 : v.getTop();
								
							// For example, with 21 rows (20 items and the footer),
							// firstVisibleItem 10 and 8 visible rows, lastItem is 18 and 21 - 18 =
							// 3, so the next page is requested.
							if( totalItemCount - lastItem <= 3 && loading==false && endReached == false)	//Load when three items remain to show
							{
					                	if (loadFailed == false) {
					                	   // The live list has a single page, so no further page
					                	   // is requested and the footer is just hidden.
					                	   if (!"live".equals(mediaType)) {
										     currentPage++;
										     loader = new PageLoader();
										     loader.execute(currentPage);
					                	   } else {
					                		   footerView.setVisibility(View.INVISIBLE);
					                	   }
					      			   } 
							}
							else if(totalItemCount == lastItem && loading==true){progressBar.setVisibility(View.VISIBLE);}
				    }});
						
					DisplayMetrics metrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(metrics);
					screenWidth = metrics.widthPixels;
			
					category = "";
					// Starts page 1; onPreExecute and showResult run on the UI thread and
					// doInBackground runs on a worker thread.
					new PageLoader().execute(currentPage);
				startAds();// Start Google Ad Banner
				
			}


		  /////////////////////////////////////////////////////////////////////////////////
		  // Background task to fetch data from internet
	      private class PageLoader extends AsyncTask <Integer, Void, Void> {

	    	    /**
	    	     * Kept so that showResult, on the UI thread, can tell whether this was page 1.
	    	     */
	    	    int pageNumber = 0;
	    	    /**
	    	     * This page's rows, added to itemList by showResult on the UI thread.
	    	     */
	    	    final ArrayList<HashMap<String, String>> pageItems = new ArrayList<HashMap<String, String>>();
	    	    
	    	    
			 /**
			  * Runs on the UI thread before doInBackground.
			  */
			 protected void onPreExecute() {
				 if(!isNetworkAvailable()){
					 Toast.makeText(getBaseContext(), "No Network!\r\nPlease check data settings.", Toast.LENGTH_LONG).show();
				 }
				 // Resets the counter and makes progressbar visible
				 // Set here on the UI thread, so onScroll starts no second load; only showResult
				 // clears it.
				 loading = true;
				 itemsLoaded = 0;	// initialise the counter
				 progressBar.setVisibility(View.VISIBLE);
				 }

		        // pageNos[0] is the page number to load
			 @Override
		     protected Void doInBackground(Integer... pageNos) {
		    		 
					pageNumber = pageNos[0];
		    		Log.e("CLICK", "Base URL: " + ((MyApplication) getApplicationContext()).baseUrl);
					try{
						// With baseUrl B, mediaType "video" and page 2, the URL is
						// B/video?mapp=1&page_video=2; with category "Clip" it is
						// B/video?mapp=1&catr=Clip&page_video=2.
						if ("live".equals(mediaType)) {
							pageUrl = ((MyApplication) getApplicationContext()).baseUrl + "/mapp/live.php";
						} else {
						    if ("".equals(category)) {
							    pageUrl = ((MyApplication) getApplicationContext()).baseUrl + "/" + mediaType + "?mapp=1&page_" + mediaType + "=" + Integer.toString(pageNumber); 
						    } else {
							    pageUrl = ((MyApplication) getApplicationContext()).baseUrl + "/" + mediaType +"?mapp=1&catr=" + category +  "&page_" + mediaType + "=" + Integer.toString(pageNumber);
						    }
						}
					    
					        		Log.e("CLCIK", "Loading URL ParmesharVT: ========>" + pageUrl);
					    			// Encodes only spaces, for example in a category value; other
					    			// characters are sent as they are.
					    			pageUrl = pageUrl.replaceAll(" ", "%20");
					    			
									xmlFetch = new XmlFetcher();
									xmlString = xmlFetch.fetchXml(pageUrl);
									
									// After either error the method returns normally, so
									// onPostExecute still runs showResult with no rows added
									// behind the dialog.
									if (xmlString == null)
									{
										showErrorDialog("Null XML 201.");
										return null;
									} else if (xmlString.contains("404 Not Found"))
									{
										showErrorDialog("Error 404");
										return null;
									} else {
			
										xmlDoc = xmlFetch.parseXml(xmlString);
											
										xmlList = xmlDoc.getElementsByTagName("item");
										itemsLoaded = 0;
										for (int i = 0; i < xmlList.getLength(); i++)
										{
												HashMap<String, String> map = new HashMap<String, String>();
			
												Element e = (Element) xmlList.item(i);
													map.put("id", 			xmlFetch.getValue(e, "id"));
													map.put("title", 		xmlFetch.getValue(e, "title"));
													map.put("title2", 		xmlFetch.getValue(e, "title2"));
													map.put("description", 	xmlFetch.getValue(e, "description"));
													map.put("date", 	xmlFetch.getValue(e, "date"));
													map.put("type", 	xmlFetch.getValue(e, "type"));
													map.put("size", 	xmlFetch.getValue(e, "size"));
													map.put("duration", xmlFetch.getValue(e, "duration"));
													map.put("thumb", 	xmlFetch.getValue(e, "thumb"));
													map.put("url", 	xmlFetch.getValue(e, "url"));
													map.put("srvid", 	xmlFetch.getValue(e, "srvid"));	// Server ID
													
													pageItems.add(map);
													itemsLoaded++;
												}
										// A page with fewer than 20 items counts as the last one:
										// the footer is removed and onScroll stops loading. A
										// cancelled task skips this step, so a dropped page does
										// not end the new category's list.
										if (itemsLoaded < 20 && !isCancelled())	{
											endReached = true;
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													listView.removeFooterView(footerView);
												}

											});
									}
								} 
					      } catch (java.lang.NullPointerException npe) { 
					    	  	// Each failure marks the load as failed, shows a toast and closes
					    	  	// the activity from the UI thread.
					    	  	Log.e("Exception", "PTV-1, Network error while connecting...");
					    		npe.printStackTrace();
					    		loadFailed = true;
								runOnUiThread(new Runnable() {
									 public void run() {
												 progressBar.setVisibility(View.INVISIBLE);
												 Toast.makeText(getBaseContext(), " Networ Error!\r\nPlease check settings.", Toast.LENGTH_LONG).show();
												 finish();
							        }
							    });
							} catch (IllegalArgumentException iae) {
					    	   	Log.d("Exception", "PTV-2, Illegal Exception...");
					    	   	loadFailed = true;
					    	   	runOnUiThread(new Runnable()
					    	   	{
					    	   		public void run() {
								 		progressBar.setVisibility(View.INVISIBLE);
					    	   			Toast.makeText(getBaseContext(), "Error PTV-3 \r\nReport error code PTV-03 to developers.", Toast.LENGTH_LONG).show();
										finish();
							        }
					    	   	});
							} catch (Exception e) {
					    	   	Log.d("Exception", "PTV-3, exception...");
					    	   	loadFailed = true;
					    	   	runOnUiThread(new Runnable()
					    	   	{
					    	   		public void run() {
								 		progressBar.setVisibility(View.INVISIBLE);
					    	   			Toast.makeText(getBaseContext(), "Error PTV-4 \r\nReport error code PTV-04 to developers.", Toast.LENGTH_LONG).show();
										finish();
							        }
					    	   	});
							}
			   			   return null; 
		    	} // End of do in background


		 /**
		  * Called from onPostExecute, so it runs on the UI thread and is the only place besides
		  * onPreExecute that touches the shared list and flags.
		  */
		 protected void showResult(final Void x) {
		    	 itemList.addAll(pageItems);
		    	 // Page 1 always gets a new adapter, including after a category change, where
		    	 // itemList has just been cleared.
		    	 if (pageNumber == 1) listAdapter = new MediaListAdapter(ParmesharTV.this, itemList, screenWidth);
		    	// If the list view reports fewer rows than the adapter, the adapter is attached
		    	// again; otherwise the page added nothing and the list is treated as ended.
		    	if (listView.getCount() < listAdapter.getCount())
		        {
				 	listView.setAdapter(listAdapter);
				 	// setAdapter scrolls the list back to the top, so the position saved in
				 	// onScroll is restored right after.
				 	listView.setSelectionFromTop(firstVisiblePos, firstVisibleTop);
				 	TextView m = (TextView)footerView.findViewById(R.id.footerText);  	
				    m.setText("Loading...");
		        }
		    	else {
				 		footerView.setVisibility(View.INVISIBLE);
		    		    endReached = true;
		    	     }
				progressBar.setVisibility(View.INVISIBLE);
		 		listAdapter.notifyDataSetChanged();
		 		// Clearing loading last lets onScroll start the next page only after this page's
		 		// rows are in the list.
		 		loading = false;
		 	}

		 @Override
		 protected void onPostExecute(Void result) {
			 showResult(result);
		 }
		 };
		   public boolean onCreateOptionsMenu(Menu menu) {
			  // The filter menu is shown only for the values "videos" and "audios".
			  if ("videos".equals(mediaType) || "audios".equals(mediaType))
			  {
			  getMenuInflater().inflate(R.menu.main, menu);
		      }
			  super.onCreateOptionsMenu(menu);
		      return true;
		      }
		
			@Override
			protected void onDestroy() {
				super.onDestroy();
				// Releases the banner with the activity; adView stays null if startAds failed
				// before creating it.
				if (adView != null) adView.destroy();
			}
			

			/**
			 * A filter reloads from page 1 only if it differs from the current category and a
			 * first page has already been shown.
			 */
			public boolean onOptionsItemSelected(MenuItem item) {
						String selectedCat = "";
						int command = 0;
						
						switch (item.getItemId()) {
					    case R.id.filterAll:
								selectedCat = "";
								// Choosing "all" reloads only when a filter is active now.
								if (!"".equals(category))	command = 1;
								break;
						case R.id.filterClip:
								selectedCat = "Clip";
								if (!selectedCat.equals(category))	command = 1;
								break;
						case R.id.filterDharna:
								selectedCat = "Dharna";
								if (!selectedCat.equals(category))	command = 1;
								break;
						case R.id.filterDiwan:
								selectedCat = "Diwan";
								if (!selectedCat.equals(category))	command = 1;
								break;
					    case R.id.filterNews:
								selectedCat = "News"; 
								if (!selectedCat.equals(category))	command = 1;
								break;
					    case R.id.filterPoem:
								selectedCat = "Poem";
								if (!selectedCat.equals(category))	command = 1;
								break;
					    case R.id.filterShabad:
								selectedCat = "Shabad";
								if (!selectedCat.equals(category))	command = 1;
								break;
					    // The Up button goes back to MainMenu, reusing it if it is already in the
					    // task, and closes this screen.
					    case android.R.id.home:
								Intent i = new Intent(this, MainMenu.class);
								i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(i);
								finish();
								return true;
					    // Any other menu item returns here, so category stays as it is.
					    default:
				                return true;
						}
			
		
						// The category is stored even if no reload follows, so a page requested
						// later by scrolling uses it.
						category = selectedCat;
						
						// Without an adapter no first page has been shown yet, so the list is not
						// reset here.
						if (command == 1 && listAdapter != null) {
							// Clearing the list and endReached lets the reload begin again at page
							// 1. A page still loading for the old category is dropped.
							if (loader != null) loader.cancel(false);
							currentPage = 1;
							itemList.clear();
							endReached = false;
							listAdapter.notifyDataSetChanged();
							startLoad(currentPage);
						} 
							
						return true;
						}	

				@Override
				public void onResume()
				{
						super.onResume();
				}
}
