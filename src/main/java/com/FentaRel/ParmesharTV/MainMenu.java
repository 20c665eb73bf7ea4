/*
 * Home screen that lays out eight sections in a four-column grid fed by MenuAdapter, sizes the
 * header image to a square the width of the screen and shows the app version. It starts
 * BackgroundService when it is not listed as running, and on Android M and later it asks for
 * storage and phone-state permissions. A grid tap goes to openSection, which checks for a network
 * first. It then maps the position to a media type and opens YouTubePlayer for positions 5 and 6,
 * AboutActivity for 7, and ParmesharTV for the rest. The adapter's arrays and openSection's case
 * numbers share one order and must change together.
 */
package com.FentaRel.ParmesharTV;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class MainMenu extends Activity {

    public static String TAG = "MainMenu";

    GridView gridView;

    private int pendingCount = 1;
    private String pendingLabel= "";

    PermissionHelper permissionHelper;
    ArrayList<String> permissionList;

    String [] requiredPermissions = new String[] {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    private boolean permissionRequested = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // requestWindowFeature has to come before setContentView, or Android throws; setFeatureInt
        // for the custom title must come after it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_main_menu);

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.dgn_titlebar);
        TextView tv=((TextView)findViewById(R.id.customtitleText));
        tv.setText("Sample Org | Sample Speaker " );

        // setStatusBarColor exists only from API 21, and the color shows only once
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        gridView = (GridView) findViewById(R.id.GridView01);

        //Width
        // The grid is not laid out yet, so the screen's width stands in for its own.
        final int width = getResources().getDisplayMetrics().widthPixels;
        final int columncount = 4;
        final int colwidth = width / columncount;
        // On a 1080 px wide screen: 1080 / 4 = 270, minus 10 gives 260 px per column.
        gridView.setColumnWidth(colwidth - 10);

        gridView.setAdapter(new MenuAdapter(this));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                openSection(position);
            }
        });

        ImageView imageView = (ImageView) findViewById(R.id.imageView1);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int width2 = metrics.widthPixels;

        //Image View Ratio:
        ViewGroup.LayoutParams lp1 = imageView.getLayoutParams();
        // Height is width / 1.0, so the image is square: a 720 px wide screen gives 720 x 720;
        // another divisor sets a different width-to-height ratio.
        int imageHeight = (int) Math.round(width2 / 1.0);
        lp1.width = width2;
        lp1.height = imageHeight;
        imageView.setLayoutParams(lp1);

        //do animation
        alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_alpha);

        // If the package's own info can't be found, the footer is shown without a version.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            TextView tv2=((TextView)findViewById(R.id.textViewVer));
            tv2.setText( "Ver." + version + " | C&P © Sample Org Foundation.");
        } catch (PackageManager.NameNotFoundException nex) {
            TextView tv2=((TextView)findViewById(R.id.textViewVer));
            tv2.setText( "C&P © Sample Org Foundation.");
        }

        //START BACKGROUND SERVICE
        if(!isServiceRunning(BackgroundService.class)) {
            // The application context starts the service, so its start is not tied to this
            // activity instance.
            Intent service = new Intent(getApplicationContext(), BackgroundService.class);
            getApplicationContext().startService(service);
        }

        //Request Permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //Show Permission Dialog:
            permissionHelper = PermissionHelper.getInstance(this);
            // The list holds WRITE_EXTERNAL_STORAGE twice and READ_PHONE_STATE once.
            permissionList = new ArrayList<>();
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissionList.add(Manifest.permission.READ_PHONE_STATE);

            if (!permissionHelper.hasPermissions(permissionList)) {
                permissionHelper.setActivity(this);
                permissionHelper.requestAllPermissions();
            }
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Any non-null active network counts as available; its connected state is not checked.
        return activeNetworkInfo != null;
    }

    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE puts no cap on the number of entries returned; matching is by fully
        // qualified class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Position map: 0 videos, 1 audios, 2 gallery, 3 live and 4 events go to ParmesharTV; 5
     * projects and 6 links go to YouTubePlayer; 7 opens About and returns. Example: position 5
     * sets stype to "projects" and leaves is_ytsection true, so YouTubePlayer starts with
     * MediaType "projects". Any other position sends an empty stype to ParmesharTV. The network
     * check comes first, so even About needs a network.
     */
    public void openSection(int position) {

        Intent i = null;
        // Starts true so that cases 5 and 6, which never reset it, route to YouTubePlayer.
        Boolean is_ytsection = true;
        String stype = "";

        if(isNetworkAvailable()) {
            switch (position) {
                case 0:
                    stype = "videos";
                    is_ytsection=false;
                    break;
                case 1:
                    stype = "audios";
                    is_ytsection=false;
                    break;
                case 2:
                    stype = "gallery";
                    is_ytsection=false;
                    break;
                case 3:
                    stype = "live";
                    is_ytsection=false;
                    break;
                case 4:
                    stype = "events";
                    is_ytsection=false;
                    break;
                case 5:
                    stype = "projects";
                    break;
                case 6:
                    stype = "links";
                    break;
                case 7:
                    i = new Intent(this, com.FentaRel.ParmesharTV.AboutActivity.class);
                    startActivity(i);
                    return;
                default:
                    is_ytsection=false;
                    break;
            }

        } else {
            //NO Internet
            AlertDialog alertDialog = new  AlertDialog.Builder(this).create();
            //DIALOG INFO==============================
            alertDialog.setTitle("Sample Org");
            alertDialog.setMessage("No Internet Connectivity Detected!\t\nPlease enable internet and try again.");
            //================================================
            alertDialog.setIcon(R.drawable.arrow);
            alertDialog.setButton("OK",
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(
                                final DialogInterface dialog,
                                final int which) {

                            dialog.cancel();
                        }
                    });
            alertDialog.show();
            // Returning here skips both launches below while the dialog is shown.
            return;
        }

        if (is_ytsection == true) {
            Toast toast;
            int duration = Toast.LENGTH_SHORT;

            try {
                //YOUTUBE-WEB
                i = new Intent(this, YouTubePlayer.class);
                i.putExtra("MediaType", stype);
                startActivity(i);

            } catch(android.content.ActivityNotFoundException except) {
                toast = Toast.makeText(getApplicationContext(), "Web-YT activity not found.", duration);
                toast.show();
            } catch(Exception e) {
                toast = Toast.makeText(getApplicationContext(), "Error in loading Web-YT Activity.\n" + e.getMessage(), duration);
                toast.show();
            }

        } else {
            i = new Intent(this, ParmesharTV.class);
            // If ParmesharTV is already in the task, the activities above it are finished before
            // it receives this intent.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("mtype", stype);
            startActivity(i);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reports every item as handled without acting on it.
        return true;
    }


    /**
     * labels and iconIds are parallel arrays indexed by grid position; getCount uses
     * iconIds.length, so labels needs at least as many entries.
     */
    public class MenuAdapter extends BaseAdapter {

        Context context;

        private String[] labels = {
                "Videos",
                "Audio",
                "Gallery",
                "Live",
                "Schedule",
                "Projects",
                "Links",
                "About"
        };

        private Integer[] iconIds = {
                R.drawable.video,
                R.drawable.audio,
                R.drawable.photo,
                R.drawable.live,
                R.drawable.schedule,
                R.drawable.projects,
                R.drawable.links,
                R.drawable.about
        };

        public MenuAdapter(Context context) {
            this.context = context;
        }

        public int getCount() {
            return iconIds.length;
        }

        /**
         * Nothing reads item data or ids; clicks use only the position.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView,
                            ViewGroup parent) {
            View v;
            if (convertView == null) {
                // Inflating with a null parent drops the icon layout root's layout_ attributes, so
                // the GridView applies its own.
                v = getLayoutInflater().inflate(R.layout.icon, null);
            } else {
                v = convertView;
            }
            TextView textView = (TextView) v.findViewById(R.id.icon_text);
            textView.setText(labels[position]);
            ImageView imageView = (ImageView) v.findViewById(R.id.icon_image);
            imageView.setImageResource(iconIds[position]);
            return v;
        }
    }


    /**
     * The flag lives on this activity instance, so a recreated activity starts with it false
     * again.
     */
    private boolean storageAskedAgain = false;

    /**
     * A denial asks once more for WRITE_EXTERNAL_STORAGE, and only once.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for(String s: permissions) {
            Log.e("PERMISSION REQUEST:",s);
        }
        // The first non-granted result in a callback triggers the storage request whatever
        // permission was denied; later ones in the same call only log. The value logged is the
        // result code, not the permission's name.
        for(int i: grantResults) {
            if(i!=PackageManager.PERMISSION_GRANTED) {
                Log.e("PERMISSION REQUEST:","ERROR on " + i);
                if (!storageAskedAgain) {
                    storageAskedAgain = true;
                    permissionHelper.requestPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        }
    }

    private Animation alphaAnimation;

    /**
     * Public with a single View parameter, the signature a layout's onClick handler needs. Fades
     * the tapped view, then offers a chooser that sends a plain-text subject and message.
     */
    public void shareimg(View view) {
        view.startAnimation(alphaAnimation);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Photo from Sample Org App " );
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Waheguru! Get official Sample Speaker Android App Now!:\n\n https://sample-org.example/android \n\n**Get offical Apple App Now!:\n https://sample-org.example/ios");
        startActivity(Intent.createChooser(shareIntent,"Share via"));
    }


}
