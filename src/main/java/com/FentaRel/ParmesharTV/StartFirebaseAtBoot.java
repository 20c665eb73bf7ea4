/*
 * Broadcast receiver that starts fgcmService unless a service with that class name is already
 * running, then logs which case happened.
 */
package com.FentaRel.ParmesharTV;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

public class StartFirebaseAtBoot extends BroadcastReceiver {
    
    public StartFirebaseAtBoot() {
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        
        boolean isServiceRunning = false;
        String infoMessage = "";
        
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service the system will report; any single
        // match by class name sets the flag.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (fgcmService.class.getName().equals(service.service.getClassName())) {
                isServiceRunning = true;
            }
        }
        if (!isServiceRunning) {
            Intent myService = new Intent(context, fgcmService.class);
            // From Android 8.0 a start from the background must use startForegroundService, after
            // which the service has to call startForeground soon or the system stops it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(myService);
            } else {
                context.startService(myService);
            }
            infoMessage = "fcgmService started";
        } else {
            infoMessage = "fcgmService already running";
        }
        Log.d("FCGM", infoMessage);
    }
}
