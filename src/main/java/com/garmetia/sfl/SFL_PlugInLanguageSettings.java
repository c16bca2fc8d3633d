/*
 * Lets the user switch the app to German or French and then report the device settings to the
 * app-user endpoint. Each language handler sets the language through MainActivity before calling
 * send. send builds a GET URL from the device id, device type, optional user hash, language and
 * optional notification id, and ignores the response. Back closes the view through generalClose.
 */
package com.garmetia.sfl;

import android.content.Context;
import android.os.AsyncTask;

import com.garmetia.plugins.Dictionary;
import com.garmetia.plugins.GetData;
import com.garmetia.plugins.GetDataParams;
import com.garmetia.plugins.PlugInView;

import java.net.URLEncoder;

public class SFL_PlugInLanguageSettings extends PlugInView{

    public SFL_PlugInLanguageSettings(Context context) {
        super(context);
    }

    public void de (Dictionary dict) {
        MainActivity.instance.setLanguage("de");
        send();
    }
    public void fr(Dictionary dict) {
        MainActivity.instance.setLanguage("fr");
        send();
    }

    public void send() {
        GetDataParams params=new GetDataParams() {
            @Override
            public void progress(Integer i) {

            }

            @Override
            public void finished(String s,GetDataParams params) {

            }

            @Override
            public void finishedInBackground(String s,GetDataParams params) {

            }
        };
        params.url="https://api.football.example/json/appuser/hash/YOUR_API_HASH/";

        params.url+="?tx_sfl_api[udid]="+URLEncoder.encode(MainActivity.deviceId);
        params.url+="&tx_sfl_api[deviceType]=android";
        // The user hash and notification id are appended only when non-empty; the hash is added
        // without URL encoding.
        if (MainActivity.instance.user_hash.length()>0) params.url+="&tx_sfl_api[appuserHash]="+MainActivity.instance.user_hash;
        params.url+="&tx_sfl_api[language]="+MainActivity.appUserlng;
        if (MainActivity.notificationId!=null && MainActivity.notificationId.length()>0) params.url+="&tx_sfl_api[notificationUdid]="+URLEncoder.encode(MainActivity.notificationId);

        GetData getData=new GetData();
        getData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,params);
    }

    @Override
    public boolean onBackPressed() {
        MainActivity.instance.generalClose(null);

        // Returning true marks the back press as handled.
        return true;
    }
}
