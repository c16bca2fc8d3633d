/*
 * An editable text box configured from a Dictionary and placed inside a RelativeLayout. setDict
 * reads the background colour, font and text and pins the text to the top-left corner, with the
 * text passed through MainActivity.instance.translate. Each frame setter turns a rectangle into
 * RelativeLayout.LayoutParams: width right−left, height bottom−top, margins left and top. The
 * lifecycle and touch hooks do nothing. findID and findClass let a tree search match this view by
 * its name or by its exact class.
 */
package com.garmetia.plugins;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.garmetia.sfl.MainActivity;

import java.util.ArrayList;

public class PlugInTextView extends EditText implements PlugInProtocoll
{
    Dictionary dict;
    Rect frame;
    String name;

    public PlugInTextView (Context context) {
        super(context);
        // Font padding and view padding are removed so the first glyph starts at the frame's
        // top-left corner rather than inset by default spacing.
        setIncludeFontPadding(false);
        setPadding(0, 0, 0, 0);
    }

    public void setDict (Dictionary dict) {
        this.dict = dict;

        // A missing backgroundColor falls back to opaque white.
        setBackgroundColor(dict.colorValueForKey("backgroundColor", Color.WHITE));
        PlugInFonts.setFont(this, dict.stringValueForKey("font", ""));
        // MainActivity.instance must already be set when setDict runs, or this line throws a
        // NullPointerException.
        setText(MainActivity.instance.translate(dict.stringValueForKey("text", "")));
        setGravity(Gravity.TOP | Gravity.LEFT);

    }

    public Dictionary getDict () { return dict; }

    public Rect pip_frame() {
        return frame;
    }

    /**
     * Example: a frame of (10, 20, 110, 70) gives a 100×50 box at margins 10 and 20. These params
     * only take effect under a RelativeLayout parent.
     */
    public void pip_setFrame(Rect frame) {
        this.frame = frame;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(frame.right - frame.left,
            frame.bottom - frame.top);
        params.leftMargin = frame.left;
        params.topMargin = frame.top;
        setLayoutParams(params);
    }

    /**
     * The existing Rect is mutated in place, so a Rect previously passed to pip_setFrame(Rect) by
     * a caller changes along with it.
     */
    public void pip_setFrame(int x, int y, int x2, int y2) {
        if(frame == null)frame = new Rect();
        frame.left = x;
        frame.top = y;
        frame.right = x2;
        frame.bottom = y2;
        pip_setFrame(frame);
    }

    /**
     * The right and bottom edges are truncated from the float sums, not from w and h alone. For
     * example, x=10.7 and w=5.6 give left 10 and right 16, so the width is 6.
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

    public void setName(String n) { name = n; }

    public String getName() { return name; }

    public void setOnTouch(Array on_touch) { }

    public void launch () {

    }

    public void setUserInteractionEnabled (boolean state) { }

    public void setClickableForAllChildren (boolean clickable) {
        setClickable(clickable);
    }

    public boolean onBackPressed () {
        return false;
    }

    public void reload() { PlugInView.reload(this); }

    public void onFinish () {

    }

    public void onPause () {

    }

    public void onResume () {

    }

    public void orientationChanged (int a) {

    }

    /**
     * Only this view's own name is compared, exactly and case-sensitively. A null id throws once a
     * name has been set.
     */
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
        // Exact class equality is used, so subclasses of the requested class are not collected.
        if(getClass() == clazz) res.add(this);
    }

}
