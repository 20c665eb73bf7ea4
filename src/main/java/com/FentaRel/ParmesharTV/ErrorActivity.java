/*
 * Shows the static activity_error layout and holds no logic or state.
 */
package com.FentaRel.ParmesharTV;

import android.app.Activity;
import android.os.Bundle;

public class ErrorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);
    }

}
