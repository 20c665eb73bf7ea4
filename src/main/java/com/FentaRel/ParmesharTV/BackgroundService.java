/*
 * Registers the device's stored token with the server once, in the background. After the service
 * object is built, a timer starts an AsyncTask that reads the "token" and "regDone" values from
 * Preferences. Unless regDone is already set or the token is empty, it posts the token to the
 * messenger endpoint under baseUrl. The three flags are written only when the request returns
 * without an exception, so a failed attempt leaves regDone unset and a later instance of the
 * service tries again. The service asks to be restarted sticky and hands every bound client the
 * same empty binder.
 */
package com.FentaRel.ParmesharTV;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class BackgroundService extends Service {

    /**
     * Log tag shared by the service and its inner task.
     */
    private static String TAG = "BackgroundService";

    private final IBinder binder = new LocalBinder();
    /**
     * Declares no members, so a bound client gets no methods beyond those of Binder itself.
     */
    public class LocalBinder extends Binder {

    }

    // Registration runs once, 5 seconds after the service is created
    public BackgroundService() {

        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                new RegistrationTask().execute();
                // Cancelling from inside the task ends the timer's thread after this single run,
                // so the task is never scheduled twice.
                timer.cancel();
            }
        }, 5000);

    }

    private class RegistrationTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            Log.d(TAG, "REGISTRATION Starting...");
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            return registerInBackground();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            onRegistrationResult(aBoolean);
        }

        /**
         * Always returns true, even when the post was skipped or threw, because
         * sendRegistrationToServer catches its own exceptions and returns nothing.
         */
        protected Boolean registerInBackground() {
            sendRegistrationToServer();
            return true;
        }

        /**
         * The result arrives here through onPostExecute and is not used.
         */
        protected void onRegistrationResult(Boolean r) {


        }

        protected void sendRegistrationToServer() {

            String regId = "";
            String url = "";

            Preferences apref;
            apref = new Preferences();
            regId = apref.getString("token","");

            // The regDone check runs before the token check, so a stored regDone skips the request
            // even when a new token is stored.
            if(apref.getBoolean("regDone",false)) {
                Log.e(TAG,"Registration skipped - already done");
            } else {

                if (!"".equals(regId)) {

                    Log.e(TAG,"Sending registration to server...");
                    Log.e(TAG,regId);

                    //Http client
                    HttpClient httpClient = new DefaultHttpClient();

                    try {
                        //POST
                        List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>(3);

                        postData.add(new BasicNameValuePair("act", "add"));
                        postData.add(new BasicNameValuePair("id", regId));

                        // The act and id values go both in the query string and in the form body
                        // added below.
                        url = ((MyApplication)getApplicationContext()).baseUrl + "/mapp/gcm/messenger.php?act=add" + "&id=" + regId;
                        HttpPost httpPost = new HttpPost(url);
                        Log.d("REG",url);

                        //Final data/URL POSTED
                        httpPost.setEntity(new UrlEncodedFormEntity(postData));
                        // BasicResponseHandler throws for a status of 300 or above, so an error
                        // reply also lands in the catch and leaves the flags unwritten.
                        httpClient.execute(httpPost, new BasicResponseHandler());

                        apref.setBoolean("registrationOK",true);
                        apref.setBoolean("isNewToken",false);
                        apref.setBoolean("regDone",true);

                    } catch (Exception e) {
                        Log.e(TAG, "(REG) " + e.getMessage());
                        e.printStackTrace();
                    }
                    // Runs after both success and a caught failure, releasing the client's
                    // connections either way.
                    httpClient.getConnectionManager().shutdown();

                } else {
                    Log.e(TAG,"Registration skipped - no id");
                }

            }

        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed; the intent and
        // flags are ignored.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }




}
