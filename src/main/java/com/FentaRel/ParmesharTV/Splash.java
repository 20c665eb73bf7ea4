/*
 * Shows a splash screen with a fixed label and the installed version name, plays a frame
 * animation, then opens MainMenu and finishes itself so Back cannot return here. If memory runs
 * out while the animation is set up, a toast is shown and MainMenu opens at once.
 */
package com.FentaRel.ParmesharTV;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class Splash extends Activity {
	/**
	 * Milliseconds from the animation's start to the switch to MainMenu, counted from when the
	 * posted runnable runs rather than from onCreate.
	 */
	private final int animationDelay = 800;
	
	@Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.activity_splash);
		
		PackageInfo pInfo = null;
		// Shown as "version 1" when the package lookup throws.
		String versionName = "1";
		
		try {
			pInfo = this.getApplicationContext().getPackageManager().getPackageInfo(this.getPackageName(), 0);
			versionName = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
        ((TextView)this.findViewById(R.id.splashText1)).setText("Media Hall");
        ((TextView)this.findViewById(R.id.splashText2)).setText("version " + versionName);
		
		try {
			final ImageView splashImage = (ImageView)this.findViewById(R.id.splashImage);
			splashImage.setBackgroundResource(R.drawable.anim);
			final AnimationDrawable animation = (AnimationDrawable)splashImage.getBackground();
			
			// Posting waits until the view is laid out, since an AnimationDrawable started
			// directly in onCreate does not play.
			splashImage.post(new Runnable() {
				public void run() {
					animation.start();
					
					new Handler().postDelayed(new Runnable() {
						public void run() {
							Intent intent = new Intent(Splash.this, MainMenu.class);
							Splash.this.startActivity(intent);
							Splash.this.finish();
						}
					}, animationDelay);
				}
			});
		} catch (OutOfMemoryError e) {
			// Loading the animation frames can exhaust memory; the splash is then skipped and the
			// user goes straight to MainMenu.
			Toast.makeText(this.getBaseContext(), "Low memory. Please free up and try again.", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(this, MainMenu.class);
			this.startActivity(intent);
			this.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
