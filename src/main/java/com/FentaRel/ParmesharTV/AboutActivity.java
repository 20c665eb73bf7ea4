/*
 * Fills the about screen's three text views: the app label from the package manager, the version
 * name with "Version " in front, and the website url held by MyApplication.
 */
package com.FentaRel.ParmesharTV;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The app's name, version and website.
 */
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        ((TextView) findViewById(R.id.aboutName)).setText(getApplicationInfo().loadLabel(getPackageManager()));
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.aboutVersion)).setText("Version " + version);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package manager cannot find the app's own package, the version view keeps the
            // layout's text and the website is still filled.
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.aboutWebsite)).setText(((MyApplication) getApplicationContext()).websiteUrl);
    }
}
