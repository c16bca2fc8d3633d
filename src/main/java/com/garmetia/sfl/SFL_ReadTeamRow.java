package com.garmetia.sfl;

import android.os.AsyncTask;

import com.garmetia.plugins.GetData;
import com.garmetia.plugins.GetDataParams;

import org.json.JSONObject;

public class SFL_ReadTeamRow extends GetDataParams {

    SFL_PlugInCaroussel caroussel;

    public SFL_ReadTeamRow(SFL_PlugInCaroussel caroussel) {
        super();
        this.caroussel = caroussel;
    }

    public void finished(String output, GetDataParams param) {
        try {
            // A null response counts as a failed request and goes to the carousel's error
            // callback.
            if (output != null) {
                JSONObject o = new JSONObject(output);
                caroussel.done(o);
            } else {
                caroussel.error();
            }
        } catch (Exception e) {
            // On bad JSON or an exception thrown from done, the request counts as failed; then
            // the carousel reference is dropped, so this instance cannot reach it again.
            caroussel.error();
            caroussel = null;
        }
    }

    public void read() {
        // The language part is placed right after the host with no separator, so its value must
        // carry its own trailing slash if it is not empty.
        url = "https://api.league.example/" + MainActivity.instance.getLanguageForURL() + "json/teamrow/hash/d538a7a6eb1be6d5b3aa7e285b92e19d/";
        GetData getData = new GetData();
        getData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
    }

    public void progress(Integer integer) {

    }

    public void finishedInBackground(String output, GetDataParams param) {
    }
}
