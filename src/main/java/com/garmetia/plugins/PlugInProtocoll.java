/*
 * Declares what holders such as PlugInNavigation call on a plug-in view without knowing its class.
 * These calls cover frame access, dictionary setup, search by id or class, touch switches, and
 * lifecycle calls such as launch, reload and removeFromSuperview.
 */
package com.garmetia.plugins;

import android.graphics.Rect;
import android.view.View;

import java.util.ArrayList;

public interface PlugInProtocoll {

    public Object getTag();

    public String getName();
    public void setName(String name);

    public Rect pip_frame();
    public void pip_setFrame(Rect frame);
    public void pip_setFrameWH(final float x, final float y, final float w, final float h);

    /// Methods
    public void setDict(Dictionary properties);
    public Dictionary getDict();

    public View findID(String xid);
    public void findClass(ArrayList list, Class search);

    public void orientationChanged(int orientation);
    public boolean onBackPressed();

    public void setUserInteractionEnabled(boolean value);

    public void setOnTouch(Array onTouchAction);

    /**
     * How the flag maps to clickable depends on each implementation.
     */
    void setClickableForAllChildren(boolean clickable);

    void afterInit();

    void reload();

    void removeFromSuperview();

    void onResume();

    void onPause();

    void onFinish();

    /**
     * PlugInNavigation launches each slide built from its own plist right after adding it hidden.
     */
    void launch();
}
