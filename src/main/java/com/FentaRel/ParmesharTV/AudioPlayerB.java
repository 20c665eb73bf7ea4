/*
 * Streams one audio track. onCreate builds the URL from intent extras and the application's base
 * URL. startPlayer creates a MediaPlayer, wires its listeners and prepares it asynchronously, and
 * onPrepared starts playback and a once-per-second loop that moves the seek bar. The playing,
 * seeking, seekOnPrepare, savedPosition and waitingForNetwork flags are shared by these callbacks,
 * the call listener and a connectivity receiver that resumePlayback registers and pausePlayback
 * unregisters. When the network drops during playback, the player is released and its position
 * kept; on reconnection startPlayer runs again and seeks back.
 */
package com.FentaRel.ParmesharTV;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class AudioPlayerB extends Activity {

	private ActionBar actionBar;

    private AdView adView;

    private String mediaUrl;
    private String mediaTitle;
    private String mediaDesc;
    private String mediaDuration;
    private String mediaSize;
    private String mediaThumb;
    private String mediaDate;
    private String mediaType;

    private MediaPlayer mediaPlayer;
    private SeekBar seekBar;
    /**
     * Set true right after startPlayer and in onPrepared, and flipped by togglePlayback. A pause
     * for a phone call leaves it true, and so does a network loss, which is what lets the call
     * listener and the reconnect branch of networkReceiver resume.
     */
    private boolean playing = false;
    /**
     * Set only by networkReceiver after it has released the player on connection loss. Cleared on
     * reconnection and at the top of startPlayer.
     */
    private boolean waitingForNetwork;

    /**
     * Playback position in milliseconds, taken from the seek bar when the network drops.
     * onPrepared seeks back to it once seekOnPrepare is set.
     */
    private int savedPosition;
    /**
     * Set when a ringing or off-hook call paused playback, so the next idle state resumes it once
     * and then clears the flag.
     */
    public boolean resumeAfterCall = false;

    /**
     * Created with the activity on the main thread, so the progress loop it schedules always runs
     * on the UI thread.
     */
    private final Handler handler = new Handler();

    /**
     * True from a user seek until onSeekComplete. Buffering percentages are shown only while it is
     * set.
     */
    private boolean seeking = false;
    /**
     * Once a reconnect sets this, it is never cleared here, so every later prepare, including a
     * restart after a server error, also seeks to savedPosition.
     */
    private boolean seekOnPrepare = false;

    /**
     * Makes onBackPressed act only once, since the home button calls it and then pauses and
     * finishes again.
     */
    private boolean backPressed = false;
    private boolean resumed = false;
    private boolean networkReceiverRegistered = false;
    private boolean downloadReceiverRegistered = false;
    private Timer scrollTimer;
    private TimerTask scrollTask;
    /**
     * Current horizontal scroll of the title marquee in pixels. It is not reset by stopMarquee, so
     * a restarted marquee continues from where it stopped.
     */
    private int scrollOffset;
    /**
     * Offset at which the marquee wraps back to 0, computed by setupScrollWidths.
     */
    private int scrollLimit;
    private HorizontalScrollView hScrollView;
    TextView titleView;
    TextView titleView2;

    private Button playButton;

    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;
    private DownloadManager downloadManager;

    /**
     * Boxed so that null means no download is queued. The download receiver resets it to null.
     */
    private Long downloadId;

    public String spareText = "";
    public String spareText2 = "";

    public NotificationManager systemNotificationManager;

    public Animation fadeAnimation;

    private String appName = "DemoMedia";
    NotificationManager notificationManager;

    /**
     * Formats milliseconds as mm:ss, or HH:mm:ss from one hour up, by treating the value as an
     * epoch time. 0 gives "??:??", the text shown when no length is known yet.
     */
    private String formatTime(int millis) {
        String formatted;
        SimpleDateFormat sdf;
        if (millis == 0) {
            formatted = "??:??";
        } else {
            // 3599999 ms is one millisecond under an hour. For example, 125000 gives "02:05" and
            // 3725000 gives "01:02:05".
            if (millis > 3599999)
                sdf = new SimpleDateFormat("HH:mm:ss", Locale
                        .getDefault());
            else
                sdf = new SimpleDateFormat("mm:ss", Locale
                        .getDefault());
            // The formatter prints in the default time zone, so subtracting that zone's raw offset
            // cancels the shift and the epoch-based Date prints as elapsed time.
            formatted = sdf.format(new Date(millis
                    - TimeZone.getDefault().getRawOffset()));
        }
        return formatted;

    }

    /**
     * Posts the status notification on the "PDWAR01" channel that onCreate creates on Android O
     * and later. Each call reuses id 1, so a new text replaces the previous notification instead
     * of stacking.
     */
    private void showNotification(String text) {
            Intent intent = new Intent(this, AudioPlayerB.class);

            // Tapping opens a new AudioPlayerB with no extras. onCreate finishes such an instance
            // at once because getExtras() is null.
            PendingIntent pIntent = PendingIntent.getActivity(this, 1, intent,
                    0);

            android.support.v4.app.NotificationCompat.Builder b = new android.support.v4.app.NotificationCompat.Builder(this, "PDWAR01");
            b.setOngoing(false);
            b.setTicker(text);
            b.setContentTitle(appName);
            b.setContentText(text);
            b.setSmallIcon(R.drawable.logo_16);
            b.setContentIntent(pIntent);
            b.setAutoCancel(true);

            // The later setSmallIcon call overrides logo_16, so the icon actually shown depends
            // only on the API level.
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                b.setSmallIcon(R.drawable.bnlogo2);
                b.setColor(0x81ad8c);
            } else {
                b.setSmallIcon(R.drawable.bnlogo);

            }
            Notification notif = b.build();

            // notificationManager is set in onCreate before startPlayer first calls this method;
            // onDestroy cancels the same id 1.
            notificationManager.notify(1, notif);
    }

    /**
     * Sizes the spacers of the title marquee so the title and its copy in titleView2 scroll
     * through in a loop. It requires the scroll view's inner LinearLayout to have children at
     * index 1 and 3.
     */
    private void setupScrollWidths() {
        int marginLeft = ((LinearLayout.LayoutParams) titleView.getLayoutParams()).leftMargin;
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int scrWidth = dm.widthPixels;
        int width = 0;
        // A measure spec of 0 is UNSPECIFIED, so the measured width is the title's natural
        // one-line width, not one clipped to the screen.
        titleView.measure(width, width);
        int titleWidth = titleView.getMeasuredWidth();
        HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(R.id.hScrollView);
        LinearLayout linearLayout = (LinearLayout) scrollView.getChildAt(0);
        scrollView.measure(width, width);
        // With a 720 px screen, offset is 480. A 600 px title with a 10 px left margin then gives
        // scrollLimit 600 + 480 + 10 = 1090.
        int offset = scrWidth - 240;
        scrollLimit = titleWidth + offset + marginLeft;
        titleView2.setText(titleView.getText());
        // Height 1 px keeps the spacers invisible. The second spacer is twice as wide (960 px in
        // the example) as the first.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(offset, 1);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(offset + offset, 1);
        linearLayout.getChildAt(1).setLayoutParams(params);
        linearLayout.getChildAt(3).setLayoutParams(params2);
    }

    /**
     * Starts the marquee only when no timer exists, so repeated resumePlayback calls do not stack
     * timers.
     */
    private void startMarquee() {
        if (scrollTimer == null) {

            scrollTimer = new Timer();
            final Runnable Timer_Tick = new Runnable() {
                public void run() {
                    // Moves 2 px per tick. With scrollLimit 1090 it wraps to 0 after 545 ticks,
                    // about 16 seconds at 30 ms per tick.
                    scrollOffset+=2;

                    if (scrollOffset >= scrollLimit) {
                        scrollOffset = 0;
                    }
                    ((HorizontalScrollView) findViewById(R.id.hScrollView)).scrollTo(scrollOffset, 0);
                }
            };
            if (scrollTask != null) {
                scrollTask.cancel();
                scrollTask = null;
            }

            // The TimerTask runs on the timer's background thread, so it only hands Timer_Tick to
            // the UI thread, where the scroll view may be touched.
            scrollTask = new TimerTask() {
                public void run() {
                    runOnUiThread(Timer_Tick);
                }
            };

            // First tick after 30 ms, then every 30 ms until stopMarquee cancels the timer.
            scrollTimer.schedule(scrollTask, 30, 30);
        }
    }

    /**
     * A cancelled Timer cannot schedule again, so the field is nulled and the next startMarquee
     * builds a fresh one.
     */
    public void stopMarquee() {
        if (scrollTimer != null) {
            scrollTimer.cancel();
            scrollTimer = null;
        }
    }

	/**
	 * Builds a new player for mediaUrl and prepares it asynchronously, leaving only the connecting
	 * spinner visible until onPrepared. Callers must release any previous player first; onError
	 * and networkReceiver do so before calling here.
	 */
	private void startPlayer() {
        waitingForNetwork = false;
		mediaPlayer = new MediaPlayer();
        findViewById(R.id.button1).setVisibility(View.INVISIBLE);
        findViewById(R.id.button2).setVisibility(View.INVISIBLE);
        findViewById(R.id.button3).setVisibility(View.INVISIBLE);
        findViewById(R.id.seekBarA).setVisibility(View.INVISIBLE);
        findViewById(R.id.textLength).setVisibility(View.INVISIBLE);
        findViewById(R.id.progressConn).setVisibility(View.VISIBLE);

        TextView textView = (TextView) findViewById(R.id.textNamer);
        textView.setText("Connecting...");
        ((TextView) findViewById(R.id.textState)).setText("");

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction("android.net.wifi.MOBILE_STATE_CHANGED");
        systemNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        showNotification("Audio Started");

		// Fetched here so onPrepared and the progress loop can use it; networkReceiver also reads
		// it for the saved position.
		seekBar = (SeekBar) findViewById(R.id.seekBarA);

        try {
            // If setting the source fails, the player stays idle, prepareAsync then throws
            // IllegalStateException, the outer catch logs it, and the screen keeps showing
            // "Connecting...".
            mediaPlayer.setDataSource(mediaUrl);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        } catch (IllegalStateException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // Replaces any listener from an earlier startPlayer, so the button always toggles the
        // current player.
        playButton = (Button) findViewById(R.id.button1);
        playButton
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        togglePlayback();
                    }
                });

		try {
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Only a dead server starts a new player, after the progress updates of the
                    // dead one are dropped. Returning true marks the error as handled, so the
                    // completion listener is not called for it.
                    if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                        handler.removeCallbacksAndMessages(null);
                        mediaPlayer.release();
                        startPlayer();
                    }
                    // Shows the raw codes, for example "Err(100:0)" for a dead server, whether or
                    // not a restart was started above.
                    TextView textView = (TextView) findViewById(R.id.textState);
                    textView.setText("Err(" + String.valueOf(what) + ":" + String.valueOf(extra) + ")");
                    return true;
                }
            });

            // pausePlayback resets the button icon and unregisters the network receiver. Clearing
            // playing afterwards makes the next button press call resumePlayback, whose start()
            // replays from the beginning.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    pausePlayback();
                    playing = false;
                    TextView textView = (TextView) findViewById(R.id.textNamer);
                    textView.setText("Completed");
                }
            });

            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    // Percentages of 100 and above, or below 0, are ignored; the rest are shown
                    // only during a user seek.
                    if (percent >= 100 || percent < 0) return;
                    if (seeking) {
                        TextView textView = (TextView) findViewById(R.id.textState);
                        textView.setText("buffering..." + String.valueOf(percent) + "%");
                    }
                }
            });

            // Toggles the spinner around buffering stalls and reports two track conditions in the
            // state line. Other info codes are ignored.
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    TextView textView;
                    switch (what) {
                        case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                            ((TextView) findViewById(R.id.textState)).setText("Player info: bad interleaving");
                            break;
                        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                            findViewById(R.id.progressConn).setVisibility(View.VISIBLE);
                            textView = (TextView) findViewById(R.id.textState);
                            textView.setText("buffering...");
                            break;
                        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                            findViewById(R.id.progressConn).setVisibility(View.INVISIBLE);
                            textView = (TextView) findViewById(R.id.textState);
                            textView.setText("");
                            break;
                        case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                            ((TextView) findViewById(R.id.textState)).setText("Player info: Track not seekable");
                            break;
                        default:
                            break;
                    }
                    // Returning false reports the info as not handled, which changes nothing for
                    // these codes.
                    return false;
                }
            });

            // Ends the seek started by seekToProgress or onPrepared: clears seeking, restores the
            // label and hides the spinner.
            mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    seeking = false;
                    TextView textView = (TextView) findViewById(R.id.textNamer);
                    textView.setText("Now Playing");
                    findViewById(R.id.progressConn).setVisibility(View.INVISIBLE);
                }
            });

            // Runs once the stream is ready. It enables seeking, starts playback and the progress
            // loop, and reveals the controls hidden by startPlayer.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer arg0) {
                    // Installed only after preparation, so a touch cannot seek an unprepared
                    // player. Touch callbacks already run on the UI thread, so runOnUiThread calls
                    // seekToProgress at once, before the SeekBar handles this event, which it
                    // still does because false is returned.
                    seekBar.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View arg0, MotionEvent event) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    seekToProgress();
                                }
                            });
                            return false;
                        }
                    });
                    // resumePlayback starts the player, registers the network receiver and starts
                    // the marquee; playing is then set to match.
                    resumePlayback();
                    playing = true;
                    // Restores the position saved at connection loss, in the same milliseconds
                    // unit as the seek bar.
                    if (seekOnPrepare) mediaPlayer.seekTo(savedPosition);
                    // Seek bar units are milliseconds, so its progress can be passed straight to
                    // seekTo.
                    seekBar.setMax(mediaPlayer.getDuration());
                    startProgressUpdates();
                    String formattedLength = formatTime(mediaPlayer.getDuration());
                    TextView textView = (TextView) findViewById(R.id.textLength);
                    textView.setText(formattedLength);
                    textView = (TextView) findViewById(R.id.textNamer);
                    textView.setText("Now Playing");
                    textView = (TextView) findViewById(R.id.textState);
                    textView.setText("State:ok");
                    findViewById(R.id.button1).setVisibility(View.VISIBLE);
                    findViewById(R.id.seekBarA).setVisibility(View.VISIBLE);
                    findViewById(R.id.progressConn).setVisibility(View.INVISIBLE);
                    findViewById(R.id.button2).setVisibility(View.VISIBLE);
                    findViewById(R.id.button3).setVisibility(View.VISIBLE);
                    findViewById(R.id.textLength).setVisibility(View.VISIBLE);
                    findViewById(R.id.seekBarA).setEnabled(true);
                }
            });

            // Returns at once; onPrepared or onError is called later.
            mediaPlayer.prepareAsync();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Each call made while the player is playing updates the seek bar and elapsed time, then
	 * schedules another call one second later. The first call that finds it not playing stops the
	 * chain, and a null player stops it silently.
	 */
	public void startProgressUpdates() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
                int currentPosition = mediaPlayer.getCurrentPosition();
				String formattedDuration = formatTime(currentPosition);
	            seekBar.setProgress(currentPosition);
	            TextView textView = (TextView) findViewById(R.id.textTmz);
	            textView.setText(formattedDuration);
	           final Runnable updateProgress = new Runnable() {
	            	@Override
	            	public void run() {
	            		startProgressUpdates();
	            	}
	            };
	            // onError removes these pending callbacks before it replaces a dead player.
	            handler.postDelayed(updateProgress, 1000);
	        } else {
	        	// Once playback has stopped, for example after completion or a pause, this shows
	        	// the play icon, resets the bar to 0 and ends the loop by not rescheduling.
	        	mediaPlayer.pause();
	            playButton.setBackgroundResource(R.drawable.play);
	            seekBar.setProgress(0);
	        }
		}
	}

	/**
	 * Seeks to the seek bar's progress only while playing. It shows the spinner and sets seeking
	 * until onSeekComplete clears it.
	 */
	private void seekToProgress() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.seekTo(seekBar.getProgress());
                seeking = true;
                TextView textView = (TextView) findViewById(R.id.textNamer);
                textView.setText("Seeking...");
                findViewById(R.id.progressConn).setVisibility(View.VISIBLE);
            }
        } catch (NullPointerException npe) {
            npe.printStackTrace();
            Log.e(logTag, "Nullpointer Exception in  SeekChange 101SC");
        }
	}

	/**
	 * Acts on the current flag and then inverts it. Pressing while playing pauses and leaves
	 * playing false; the next press resumes and sets it true.
	 */
	private void togglePlayback() {
        if (!playing) {
            resumePlayback();
        } else {
            pausePlayback();
        }
        playing ^= true;
	}

    /**
     * Starts the player only if it is not already playing, but starts the marquee either way.
     */
    private void resumePlayback() {
        try {
            if (mediaPlayer != null) {
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                    playButton.setBackgroundResource(R.drawable.pause);
                    startProgressUpdates();
                    playButton.startAnimation(fadeAnimation);
                }
                startMarquee();

            }
        } catch (IllegalStateException ise) {
            ise.printStackTrace();
            Log.e(logTag,"Illegal State Exception at 101");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(logTag,"Misc Exception at 102");
        } finally {
            // Runs even if start() threw. The flag prevents a second registration of the same
            // receiver.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            intentFilter.addAction("android.net.wifi.MOBILE_STATE_CHANGED");
            if (!networkReceiverRegistered) {
                registerReceiver(networkReceiver, intentFilter);
                networkReceiverRegistered = true;
            }
        }
    }

    /**
     * Always shows the play icon, pauses only a playing player, and unregisters the network
     * receiver so connectivity changes are ignored while paused.
     */
    private void pausePlayback() {
        try {
            playButton.setBackgroundResource(R.drawable.play);
            playButton.startAnimation(fadeAnimation);
            if(mediaPlayer != null && mediaPlayer.isPlaying()){
                mediaPlayer.pause();
                stopMarquee();
            }
        } catch (NullPointerException e) {
            Log.e(logTag,"NullpointerException at 103");
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        // The flag guards against unregistering a receiver that is not registered, which would
        // throw IllegalArgumentException.
        try {
            if (networkReceiverRegistered) {
                unregisterReceiver(networkReceiver);
                networkReceiverRegistered = false;
            }

        } catch (IllegalArgumentException e) {
            Log.e(logTag,"Illegal argument exception at 104");
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(logTag,"Misc Exception at 105");
            e.printStackTrace();
        }
        }
    }

	/**
	 * Pauses and releases the player, stops the marquee and finishes, with the player nulled so
	 * pending progress callbacks stop at their null check.
	 */
	@Override
    public void onBackPressed() {
        // A second call, such as from onOptionsItemSelected, returns here without touching the
        // released player.
        if (backPressed) return;
        if (playing) {
            playing = false;
            pausePlayback();
        }
		backPressed=true;
        stopMarquee();
        if (mediaPlayer != null ) {
            try {
                mediaPlayer.release();
                mediaPlayer = null;
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Loads one banner ad with the app id held by MyApplication. When an ad loads on a screen
     * wider than 480 px, imageView1 is hidden; on failure the ad view itself is hidden.
     */
    public void  loadAd(){
        com.google.android.gms.ads.MobileAds.initialize(this,
                ((MyApplication) getApplicationContext()).adMobAppId);
        this.adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        this.adView.loadAd(adRequest);
        this.adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (screenWidth > 480) {
                    findViewById(R.id.imageView1).setVisibility(View.INVISIBLE);
                }

                Log.d("ADMOB", "Ad loaded OK");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                findViewById(R.id.adView).setVisibility(View.INVISIBLE);
                Log.d("ADMOB", "Failed to load add with errcode:" + String.valueOf(errorCode));
            }

            @Override
            public void onAdOpened() {
                Log.d("ADMOB", "Ad opened");
            }

            @Override
            public void onAdLeftApplication() {
                Log.d("ADMOB", "Ad Left application");
            }

            @Override
            public void onAdClosed() {
                Log.d("ADMOB", "Ad closed");
            }
        });
    }

    /**
     * Opens a chooser that sends the track title as the subject and a text containing the title
     * and stream URL.
     */
    public void shareLink(View view) {
        view.startAnimation(fadeAnimation);
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mediaTitle);
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                "**Waheguru! Check this amazing Audio - " + mediaTitle + "\n\n " + mediaUrl + "\n\n *Get ExampleSpeaker Official app for Android:\n https://demo-media.example/android \n\n *Get Official app for Apple iOS:\n https://demo-media.example/ios \n\n PLEASE SHARE...");
        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    /**
     * Reacts to connectivity broadcasts only in two cases: a loss while playing, and a working
     * connection while waitingForNetwork is set. Every other broadcast falls through both
     * branches.
     */
    public BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo wifiNetwork = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNetwork = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // Registering for CONNECTIVITY_ACTION delivers the last sticky broadcast at once, so
            // this runs on every registration. With a network up and nothing waiting, it does
            // nothing.
            boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

            TextView textView = (TextView) findViewById(R.id.textNamer);
            if (noConnectivity && playing) {
                // The seek bar progress is the last position set by the progress loop, in
                // milliseconds, and seekOnPrepare later restores it.
                savedPosition = seekBar.getProgress();
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                stopMarquee();
                waitingForNetwork = true;
                textView.setText("Waiting for internet");
                ((TextView) findViewById(R.id.textState)).setText("Internet connection lost. check settings or wait!");
                findViewById(R.id.button1).setVisibility(View.INVISIBLE);
                findViewById(R.id.button2).setVisibility(View.INVISIBLE);
                findViewById(R.id.button3).setVisibility(View.INVISIBLE);
                findViewById(R.id.progressConn).setVisibility(View.VISIBLE);
                showNotification("Ineternet connection lost, will continue when available.");
            } else if ((wifiNetwork.isConnected() || (mobileNetwork != null && mobileNetwork.isConnected())) && waitingForNetwork) {
                waitingForNetwork = false;
                showNotification("Audio Started");
                // restart the stream and jump back to the saved position once prepared
                seekOnPrepare = true;
                startPlayer();
            }
        }
    };

    /**
     * Sets up the window and title, notification channel, call listener and ad, reads the track
     * extras, then starts the player and sizes the marquee.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // An instance that was only brought to the front does not repeat the setup.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // Every later step reads extras, so an intent without them, such as the notification's own
        // intent, closes the screen.
        if (getIntent().getExtras() == null) {
            finish();
            return;
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

            // Screens narrower than 480 px use the smaller layout; screenWidth was measured just
            // above.
            if (screenWidth < 480) {
                setContentView(R.layout.activity_audio_player_small);
            } else {
                setContentView(R.layout.activity_audio_playerb);
            }
            {
            actionBar = getActionBar();
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.dgn_titlebar);
            BitmapDrawable bg;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                bg = (BitmapDrawable) getResources().getDrawable(R.drawable.titlebgx,getTheme());
            } else {
                bg = (BitmapDrawable) getResources().getDrawable(R.drawable.titlebgx);
            }
            bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            actionBar.setBackgroundDrawable(bg);
            // Uppercasing with an English locale keeps the type's letters from changing with the
            // device language.
            Locale locale = new Locale("en");
            if (getIntent().getStringExtra("MediaType") != null) {
                mediaType = getIntent().getExtras().getString("MediaType");
            } else {
                mediaType = "";
            }
            mediaType = mediaType.toUpperCase(locale);
            ((TextView) findViewById(R.id.customtitleText)).setText("Demo Media | " + mediaType);
            actionBar.setDisplayHomeAsUpEnabled(true);
            }
        } else {

            requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
            if (screenWidth < 480) {
                setContentView(R.layout.activity_audio_player_small);
            } else {
                setContentView(R.layout.activity_audio_playerb);
            }
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                    R.layout.dgn_titlebar);
            TextView customTitle = (TextView) findViewById(R.id.customtitleText);
            Locale locale = new Locale("en");
            if (getIntent().getStringExtra("MediaType") != null) {
                mediaType = getIntent().getExtras().getString("MediaType");
            } else {
                mediaType = "";
            }
            customTitle.setText("Demo Media | " + mediaType.toUpperCase(locale));
        }
        // Colours the status bar, which needs FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS before
        // setStatusBarColor has any effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // for statusbar
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));

        }

        // Runs after screenWidth is set, because the ad listener compares it against 480.
        loadAd();

        findViewById(R.id.button1).setVisibility(View.INVISIBLE);
        findViewById(R.id.button2).setVisibility(View.INVISIBLE);
        findViewById(R.id.button3).setVisibility(View.INVISIBLE);

        hScrollView = (HorizontalScrollView) findViewById(R.id.hScrollView);
        titleView = (TextView) findViewById(R.id.textTitle);
        titleView2 = (TextView) findViewById(R.id.textTitle2);

        savedPosition = 0;

        findViewById(R.id.textNamer).setVisibility(View.INVISIBLE);
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        seekOnPrepare = false;
        telephonyManager = (TelephonyManager) getSystemService(Activity.TELEPHONY_SERVICE);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The channel id must match the one passed to the builder in showNotification, or
        // notifications are not shown on Android O and later.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            String notificationChannelId = "PDWAR01";
            NotificationChannel notificationChannel = new NotificationChannel(notificationChannelId, "demo_media", importance);
            notificationChannel.setDescription("Channel for ExampleSpeaker");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(notificationChannel);

        }

        // Pauses while a call rings or is active, keeping playing true and setting
        // resumeAfterCall, then resumes on return to idle. On registration the listener also
        // receives the current state; with the flag initially false, idle does nothing.
        phoneStateListener = new PhoneStateListener(){
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {

                    case TelephonyManager.CALL_STATE_IDLE:
                        if (resumeAfterCall) {
                            resumePlayback();
                            resumeAfterCall = false;
                        }
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        if (playing) {
                            pausePlayback();
                            resumeAfterCall = true;
                        }
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        if (playing) {
                            pausePlayback();
                            resumeAfterCall = true;
                        }
                        break;
                }
            }
        };
        telephonyManager.listen(phoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);

        mediaTitle = "";
        mediaDuration = "";
        mediaSize = "";
        mediaThumb = "";
        mediaDate = "";
        // mediaType is reset here and read from the extras again below; the title bar text was
        // already set from its earlier value.
        mediaType = "";

        fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_alpha);

        mediaTitle = getIntent().getExtras().getString("MediaTitle");
        titleView.setText(mediaTitle);
        titleView2.setText("");

        try {
            mediaUrl = getIntent().getExtras().getString("MediaUrl");
            mediaType = getIntent().getExtras().getString("MediaType");

            // Turns an encoded path into a URL. For example, "talks%2Fpart 1.mp3" becomes the base
            // URL + "/talks/part%201.mp3". A missing MediaUrl makes replace throw, and the catch
            // logs it, leaving the remaining extras unread.
            mediaUrl = mediaUrl.replace("%2F", "/");
            mediaUrl = ((MyApplication) getApplicationContext()).mediaBaseUrl + "/" + mediaUrl;
            mediaUrl = mediaUrl.replace(" ", "%20");

            mediaDesc = getIntent().getExtras().getString("MediaDesc");
            mediaDuration = getIntent().getExtras().getString("MediaDuration");
            mediaSize = getIntent().getExtras().getString("MediaSize");
            mediaThumb = getIntent().getExtras().getString("MediaThumb");
            mediaDate = getIntent().getExtras().getString("MediaDate");
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }

        // An empty MediaUrl extra shows a toast and closes the screen before any player is
        // created.
        if ("".equals(getIntent().getExtras().getString("MediaUrl"))) {
            Toast.makeText(getApplicationContext(), "Audio not found. please report this to developer with filename", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // onCreate already runs on the UI thread, so this runs immediately. startPlayer returns
        // before preparation ends, and playing is set to true before onPrepared fires.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startPlayer();
                playing = true;
            }
        });


        // Runs after the title text is set, because the marquee limit depends on its measured
        // width.
        setupScrollWidths();

    }

	/**
	 * Cancels notification id 1 so it doesn't outlive the activity, stops listening for calls and
	 * downloads, then releases the player if one still exists.
	 */
	@Override
    protected void onDestroy() {
        super.onDestroy();
        if (notificationManager != null) {
            notificationManager.cancel(1);
        }
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        try {
            stopMarquee();
            // Each unregister is guarded by its flag; if one still throws, the finally block below
            // releases the player and the ad.
            if (networkReceiverRegistered) {
                unregisterReceiver(networkReceiver);
                networkReceiverRegistered = false;
            }
            if (downloadReceiverRegistered) {
                unregisterReceiver(downloadReceiver);
                downloadReceiverRegistered = false;
            }
        } catch (IllegalArgumentException iae) {
            Log.e(logTag, "Illegal argument exception at 106");
            iae.printStackTrace();
        } finally {
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                if (adView != null) {
                    adView.destroy();
                }
            } catch (Exception e) {
                Log.e(logTag,"Misc Exception at 107");
                e.printStackTrace();
            }
        }
    }

	/**
	 * The download receiver stays registered while paused, so a download that finishes then is
	 * still reported. onDestroy drops it.
	 */
	@Override
    public void onPause() {
        resumed = false;
		super.onPause();
	}

	/**
	 * Forces the English locale for the process default and the app's resources on every return to
	 * the screen.
	 */
	@Override
	public void onResume() {
        super.onResume();
		Locale locale = new Locale("en");
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
		resumed = true;
	}

	/**
	 * The home arrow behaves like back. onBackPressed has already released the player, so the
	 * later pausePlayback only resets the button and any registered receiver.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                pausePlayback();
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Placeholder width until onCreate reads the real display width.
     */
    private int screenWidth = 320; // default value
    /**
     * Makes the download button a toggle: true after a download is queued, and back to false after
     * a cancel or a completion broadcast.
     */
    public boolean downloading = false;
    public final String logTag = "Audio_Player";

    /**
     * On the first press it queues the stream as a file in the public Downloads folder and listens
     * for completion; a press while downloading removes the queued download.
     */
    @SuppressLint("NewApi")
	public void downloadFile(View view) {
		if (!downloading) {
            try {
                // From Android M storage access is granted at runtime, so without it the method
                // only shows a toast and returns before queuing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // runtime permission check on API 23+
                    if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(getApplicationContext(), "You didn't provided STORAGE permission. Restart app and give permissions for this function to work", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                downloading = true;
                TextView textView = (TextView) findViewById(R.id.textState);
                textView.setText("Saving to download folder...");
                Toast.makeText(getApplicationContext(), "Downloading started!\r\nCheck progress in notification list.\r\nClick download button again to cancel.", Toast.LENGTH_SHORT).show();
                // The file name is the last path segment of the already-encoded URL, for example
                // "part%201.mp3" for ".../talks/part%201.mp3".
                String fileName = mediaUrl.substring(mediaUrl.lastIndexOf('/') + 1);
                String url = mediaUrl;
                url = url.replaceAll(" ", "%20");
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setDescription(mediaTitle);
                request.setTitle(mediaTitle);
                request.setMimeType("audio/mp3");
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.allowScanningByMediaScanner();
                }
                // The returned id is what both the cancel branch and downloadReceiver use to find
                // this download.
                downloadId = downloadManager.enqueue(request);
                view.startAnimation(fadeAnimation);
                // Registered only after enqueue succeeds; the receiver unregisters itself after
                // its first broadcast.
                registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                downloadReceiverRegistered = true;
            } catch (Exception e1) {
                Toast.makeText(getApplicationContext(), "Error FS-004. Cant save file", Toast.LENGTH_SHORT).show();
                e1.printStackTrace();
            }
        } else {
            // downloading is cleared even when no id is held, so the next press starts a new
            // download.
            if (downloadId != null) {
                downloadManager.remove(downloadId);
                Toast.makeText(this, "Download is cancelled!", Toast.LENGTH_SHORT).show();
                TextView textView = (TextView) findViewById(R.id.textState);
                textView.setText("Download is cancelled");
            }
            downloading = false;
            findViewById(R.id.button2).startAnimation(fadeAnimation);
        }
	}

    /**
     * Looks up the queued download by id, reports success or the failure reason, then clears the
     * download state and unregisters itself.
     */
    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            DownloadManager.Query downloadQuery = new DownloadManager.Query();

            // The query's cursor holds at most this one download; an empty cursor skips straight
            // to the cleanup.
            downloadQuery.setFilterById(downloadId);

            Cursor c = downloadManager.query(downloadQuery);

            // checking if the download was successful or not
            if(c.moveToFirst()) {
                // Statuses other than successful or failed produce no message but still run the
                // cleanup below.
                if(c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                    TextView textView = (TextView) findViewById(R.id.textState);
                    textView.setText("Download finished!");
                    Toast.makeText(AudioPlayerB.this, "    File is saved to download folder!    ", Toast.LENGTH_SHORT).show();
                }else if(c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED){

                    int reason = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
                    String type="";
                    // The reason column can also hold an HTTP status. A 404, for example, matches
                    // no case, leaves type empty and shows "Download failed!".
                    switch(reason) {
                        case DownloadManager.ERROR_CANNOT_RESUME:
                            type = "Cant resume";
                            break;
                        case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                            type = "Device not found";
                            break;

                        case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                            type = "File already exists";
                            break;
                        case DownloadManager.ERROR_FILE_ERROR:
                            type = "Storage error";
                            break;
                        case DownloadManager.ERROR_HTTP_DATA_ERROR:
                            type = "Error while downloading";
                            break;
                        case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                            type = "Insufficient storage";
                            break;

                        case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                            type = "Too many redirects";
                            break;
                        case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                            type = "Invalid HTTP code";
                            break;
                        case DownloadManager.ERROR_UNKNOWN:
                            type = "Unknown";
                            break;
                    }
                    if (("").equals(type)) {
                        ((TextView) findViewById(R.id.textState)).setText("Download failed!");
                    } else {
                        ((TextView) findViewById(R.id.textState)).setText("Failed (" + type + ")");
                    }
                }
            }
            // The cursor is closed and state reset on every broadcast, so the button is ready for
            // another download.
            c.close();
            downloadId = null;
            downloading = false;
            findViewById(R.id.button2).startAnimation(fadeAnimation);
            unregisterReceiver(downloadReceiver);
            downloadReceiverRegistered = false;
        }

    };
}
