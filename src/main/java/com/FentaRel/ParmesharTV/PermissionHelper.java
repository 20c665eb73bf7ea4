/*
 * One shared instance checks permissions against the current context and asks an activity for the
 * ones not granted. getInstance rebinds the context on every call. setActivity must run before
 * either request method, because both call requestPermissions on that activity. hasPermissions
 * rebuilds missingPermissions on each call, so requestAllPermissions asks for what the last check
 * found.
 */
package com.FentaRel.ParmesharTV;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks runtime permissions and asks for the missing ones. hasPermissions remembers what it
 * found missing, and requestAllPermissions asks for exactly those.
 */
public class PermissionHelper {

    /**
     * Both request methods use this code, so the result callback cannot tell them apart by it.
     */
    public static final int REQUEST_CODE = 101;

    private static PermissionHelper instance;

    private Context context;
    private Activity activity;
    private final ArrayList<String> missingPermissions = new ArrayList<String>();

    public static PermissionHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PermissionHelper();
        }
        // Replaced on every call, so the last caller's context is the one checked.
        instance.context = context;
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public boolean hasPermissions(List<String> permissions) {
        // Cleared first so the list holds only this call's result. The contains check means a
        // duplicate in the input is asked for once.
        missingPermissions.clear();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED
                    && !missingPermissions.contains(permission)) {
                missingPermissions.add(permission);
            }
        }
        // An empty input list counts as all granted.
        return missingPermissions.isEmpty();
    }

    public void requestAllPermissions() {
        // Nothing is asked when the last check found everything granted or hasPermissions has not
        // run yet.
        if (!missingPermissions.isEmpty()) {
            activity.requestPermissions(missingPermissions.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public void requestPermission(String permission) {
        activity.requestPermissions(new String[]{permission}, REQUEST_CODE);
    }
}
