/*
 * Advertising banner as wide as the screen, with a height of width * 100 / 640; for example, a
 * width of 1080 gives 168 after integer division. Tapping the image opens the ad JSON's "link"
 * value through an ACTION_VIEW intent started by MainActivity, and does nothing while ad is null.
 */
package com.garmetia.sfl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.garmetia.plugins.Dictionary;
import com.garmetia.plugins.PlugInAsyncImageView;
import com.garmetia.plugins.PlugInView;

import org.json.JSONObject;

public class SFL_AdvertisingCell extends PlugInView {

    public PlugInAsyncImageView pic;
    /**
     * Read anew on every tap, so assigning another ad changes the link target without setting up
     * the listener again.
     */
    public JSONObject ad;

    public SFL_AdvertisingCell(Context context) {
        super(context);
        pip_setFrameWH( 0, 0, Dictionary.w, Dictionary.w * 100 / 640);

        pic = new PlugInAsyncImageView( getContext() );
        pic.pip_setFrameWH(0, 0, Dictionary.w, Dictionary.w * 100 / 640);
        addView(pic);

        pic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ad != null) {
                    String ad_link = ad.optString("link", "");

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse( ad_link ));
                    MainActivity.instance.startActivity(intent);
                }
            }
        });
    }
}
