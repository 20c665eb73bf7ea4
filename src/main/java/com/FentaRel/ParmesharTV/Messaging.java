/*
 * Shows a pushed message and can appear over the lock screen: its window flags wake the screen,
 * dismiss the keyguard and keep the display on. The "msgTitle" extra becomes the window title and
 * fills textView1. The "msgDesc" extra is rendered as HTML into textTitle, and buttonClick closes
 * the screen.
 */
package com.FentaRel.ParmesharTV;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

public class Messaging extends Activity {

    public void buttonClick(View view){
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        setContentView(R.layout.activity_messaging);

        //Get Msg Content
        String tit=getIntent().getExtras().getString("msgTitle");
        String desc=getIntent().getExtras().getString("msgDesc");

        //Set On UI
        setTitle(tit);

        ((TextView)findViewById(R.id.textView1)).setText(tit);
        ((TextView)findViewById(R.id.textTitle)).setText(Html.fromHtml(desc));
    }



}
