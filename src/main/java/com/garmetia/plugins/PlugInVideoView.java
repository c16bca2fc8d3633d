/*
 * A VideoView plug-in that by default fills its FrameLayout parent, centred. Frame setters record
 * the rectangle in the shared frame field. The Rect and int variants then pass through
 * pip_setLayout, which always re-applies full-size, centred FrameLayout params. Only the float
 * pip_setFrameWH turns the frame into an explicit RelativeLayout position and size. setOnTouch
 * wires a click to PlugInView.execute with the stored action array, and show and hide toggle
 * visibility.
 */
package com.garmetia.plugins;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import java.util.ArrayList;

public class PlugInVideoView extends VideoView implements PlugInProtocoll
{
    Dictionary dict;

    public void setDict(Dictionary dict) { this.dict = dict; }
    public Dictionary getDict() { return dict; }

    public PlugInVideoView (Context context) {

        super(context);
        // Match-parent size with centre gravity is the starting layout, and pip_setLayout restores
        // it.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        setLayoutParams(params);

    }


    Rect frame;
    public Rect pip_frame() {
        return frame;
    }

    public void pip_setFrame(Rect frame) {
        this.frame = frame;
        pip_setLayout(frame);
    }

    public void pip_setFrame(int x, int y, int x2, int y2) {
        if(frame == null)frame = new Rect();
        frame.left = x;
        frame.top = y;
        frame.right = x2;
        frame.bottom = y2;
        pip_setFrame(frame);
    }

    /**
     * Example: (0, 0, 320, 180) stores a frame of (0, 0, 320, 180), but the view stays full-size
     * because pip_setFrame goes through pip_setLayout.
     */
    public void pip_setFrameWH(int x, int y, int w, int h) {
        if(frame == null)frame = new Rect();
        frame.left = x;
        frame.top = y;
        frame.right = x+w;
        frame.bottom = y+h;
        pip_setFrame(frame);
    }

    /**
     * Unlike the int overload, this one applies the frame directly as RelativeLayout params,
     * truncating the float sums to whole pixels.
     */
    public void pip_setFrameWH(float x, float y, float w, float h) {
        if(frame == null)frame = new Rect();
        frame.left = (int)x;
        frame.top = (int)y;
        frame.right = (int)(x+w);
        frame.bottom = (int)(y+h);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(frame.right - frame.left,
                frame.bottom - frame.top);
        params.leftMargin = frame.left;
        params.topMargin = frame.top;
        setLayoutParams(params);
    }

    public void removeFromSuperview() {
        if(getParent() != null) ((ViewGroup)getParent()).removeView(this);
    }

    public void afterInit () {
    }

    /**
     * The rect argument is not read; every call produces the same full-size, centred FrameLayout
     * params.
     */
    public void pip_setLayout(Rect rect) {

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        setLayoutParams(params);
    }

    Rect originalrect;

    Array on_touch;

    public void setOnTouch(Array on_touch) {

        // A null argument leaves any earlier listener and action array in place.
        if(on_touch != null) {

            this.on_touch = on_touch;
            setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The field is read when the click happens, so the actions from the most
                    // recent non-null setOnTouch are the ones that run.
                    PlugInView.execute(PlugInVideoView.this, PlugInVideoView.this.on_touch);
                } } );

        }


    }

    String name;
    public void setName(String n) { name = n; }
    public String getName() { return name; }

    public void launch () {

    }

    public boolean onBackPressed () {
        return false;
    }

    public void onFinish () {

    }

    public void orientationChanged (int a) {

    }

    public void reload () {


    }

    public void onPause () {

    }

    public void onResume () {

    }
    public boolean userInteractionEnabled = true;

    public void setUserInteractionEnabled (boolean state) { userInteractionEnabled = state; }

    /**
     * An opaque value callers can attach to this view; this class only stores and returns it.
     */
    Object userObject;

    public Object getUserObject () {
        return userObject;
    }

    public void setUserObject (Object object) {
        userObject = object;
    }

    public void show(Dictionary dict) {
        setVisibility(VISIBLE);
    }

    public void hide(Dictionary dict) {
        // INVISIBLE keeps the view's layout space, unlike GONE. The dict argument is ignored by
        // both show and hide.
        setVisibility(INVISIBLE);
    }

    public View findID (String id) {
        String name = getName();
        if(name != null) {
            if(name.compareTo(id) == 0) {
                return this;
            }
        }
        return null;
    }

    @Override
    public void findClass (ArrayList res, Class clazz) {
        // Exact class equality is used, so subclasses are not collected.
        if(getClass() == clazz) res.add(this);
    }

    public void setClickableForAllChildren (boolean clickable) {
        setClickable(clickable);
    }

}
