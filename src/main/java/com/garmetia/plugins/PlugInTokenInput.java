/*
 * A PlugInView container holding an email token field with a second, dictionary-described view
 * laid out directly beneath it. setDict builds everything, and the order matters: the token view
 * is created, given an id and added first, and then the bottom view is positioned relative to that
 * id. Each token is drawn from the contact_token layout showing the Person's email. Free text that
 * is not a suggestion becomes a Person built from an empty string and the typed text. getTokens
 * reads the token list back and needs setDict to have run first.
 */
package com.garmetia.plugins;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetia.sfl.R;

import java.util.List;

public class PlugInTokenInput extends PlugInView implements PlugInProtocoll
{
    Dictionary dict;
    Rect frame;
    String name;
    public TokenCompleteTextView tokenView;
    Person[] people;

    public PlugInTokenInput (Context context) {
        super(context);
    }

    public void setDict (Dictionary dict) {
        this.dict = dict;

        tokenView = new TokenCompleteTextView(getContext()) {
            @Override
            protected View getViewForObject(Object object) {

                Person p = (Person) object;

                LayoutInflater l = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Passing the container's parent lets the inflater build layout params for the
                // token layout, and attachToRoot false keeps the chip detached because the token
                // view places it itself.
                LinearLayout view = (LinearLayout) l.inflate(R.layout.contact_token, (ViewGroup) (PlugInTokenInput.this.getParent()), false);
                ((TextView) view.findViewById(R.id.name)).setText(p.getEmail());

                return view;
            }

            @Override
            protected Object defaultObject(String completionText) {
                // Any typed text is accepted as a token, so entries need not match a suggestion.
                return new Person("", completionText);
            }
        };
        tokenView.setIncludeFontPadding(false);
        // The generated id is what the BELOW and ALIGN_LEFT rules for the bottom view refer to
        // later in this method.
        tokenView.setId(uniqueViewId());
        ViewGroup.LayoutParams tk_params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tokenView.setLayoutParams(tk_params);
        // Removing the edit field's own background lets the container's colour from the
        // backgroundColor key show through.
        tokenView.setBackgroundDrawable (null);
        addView(tokenView);

        tokenView.setPadding(0, 0, 0, 0);

        // The adapter is built over an empty array, so as constructed there are no suggestions for
        // keepObject to filter.
        people = new Person[0];

        tokenView.setAdapter(new FilteredArrayAdapter<Person>(getContext(), R.layout.person_layout, people) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // A recycled row is reused and only its two text fields are rewritten.
                if (convertView == null) {
                    LayoutInflater l = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = l.inflate(R.layout.person_layout, parent, false);
                }

                Person p = getItem(position);
                ((TextView)convertView.findViewById(R.id.name)).setText(p.getName());
                ((TextView)convertView.findViewById(R.id.email)).setText(p.getEmail());

                return convertView;
            }

            @Override
            protected boolean keepObject(Person obj, String mask) {
                // The match is a case-insensitive prefix on either the name or the email. For
                // example, "jo" keeps a person named "Joan" and also one whose email starts "JOE".
                mask = mask.toLowerCase();
                return obj.getName().toLowerCase().startsWith(mask) || obj.getEmail().toLowerCase().startsWith(mask);
            }
        });

        // The default 0x00FFFFFF has zero alpha, so without the key the container is transparent.
        setBackgroundColor(dict.colorValueForKey("backgroundColor", 0x00FFFFFF));
        PlugInFonts.setFont(tokenView, dict.stringValueForKey("font", ""));
        tokenView.setHintTextColor(dict.colorValueForKey("placeholderColor", PlugInTextField.lighter(Color.BLACK, 0.3f)));
        // The literal prefix "E-MAIL: " is always shown before the translated placeholder. The
        // initial text below, by contrast, is set untranslated.
        tokenView.setHint("E-MAIL: " + translate(dict.stringValueForKey("placeHolder", "")));
        tokenView.setText(dict.stringValueForKey("text", ""));

        // getDict() returns the dict assigned at the top of this method, so that assignment must
        // come before this lookup.
        PlugInView bottomview = (PlugInView) PlugInView.getObject(getContext(), getDict().getDictionary("bottomview"));
        // The cast assumes the bottom view was created with RelativeLayout.LayoutParams. Any other
        // params type throws a ClassCastException here.
        RelativeLayout.LayoutParams d_params = (RelativeLayout.LayoutParams)bottomview.getLayoutParams();
        d_params.addRule(RelativeLayout.BELOW, tokenView.getId());
        d_params.addRule(RelativeLayout.ALIGN_LEFT, tokenView.getId());
        // The top margin is zeroed so the bottom view sits flush under the token field whatever
        // frame it was given.
        d_params.topMargin = 0;
        bottomview.setLayoutParams(d_params);
        addView(bottomview);

    }

    public Dictionary getDict () { return dict; }

    public Rect pip_frame() {
        return frame;
    }

    public void pip_setFrame(Rect frame) {
        this.frame = frame;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(frame.right - frame.left,
                frame.bottom - frame.top);
        params.leftMargin = frame.left;
        params.topMargin = frame.top;
        setLayoutParams(params);
    }

    /**
     * The stored Rect is reused and mutated, then applied through pip_setFrame(Rect).
     */
    public void pip_setFrame(int x, int y, int x2, int y2) {
        if(frame == null)frame = new Rect();
        frame.left = x;
        frame.top = y;
        frame.right = x2;
        frame.bottom = y2;
        pip_setFrame(frame);
    }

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
     * Only the container's own name is checked; the token view and bottom view inside it are not
     * searched.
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

    /**
     * tokenView exists only after setDict, so calling this earlier throws a NullPointerException.
     */
    public List getTokens () {
        return tokenView.getObjects();
    }

}
