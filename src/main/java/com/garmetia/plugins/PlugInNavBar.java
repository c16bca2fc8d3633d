/*
 * Builds a row of equal-width tab slots from the dictionary arrays "buttons", "buttonspressed" and
 * "buttonstexts". Each slot gets an icon toggle at the top, a label passed through translate at
 * the bottom, and a plain view over the whole slot that takes its clicks. A click hands that view
 * to setChecked, which highlights its slot, greys the rest and runs the slot's actions. Positions
 * are fixed from the view's size at the moment setDict runs.
 */
package com.garmetia.plugins;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;

public class PlugInNavBar extends PlugInView {

    // list
    ArrayList<ToggleButton> togglebuttons = new ArrayList<>();
    /**
     * The five lists are parallel: entry i of each belongs to slot i. setChecked relies on that to
     * map a clicked view to its button, label and icons.
     */
    ArrayList<TextView> toggletexts = new ArrayList<>();
    ArrayList<View> toggleclickviews = new ArrayList<>();

    ArrayList<Drawable> drawable_buttons = new ArrayList<>();
    ArrayList<Drawable> drawable_buttonspressed = new ArrayList<>();

    public PlugInNavBar(Context context) {
        super(context);
    }

    @Override
    public void setDict(Dictionary dict){
        super.setDict(dict);

        // Entries are read at the same index i in all three arrays, and the slot count comes from
        // buttons alone.
        Array buttons = dict.getArray("buttons");
        Array buttonspressed = dict.getArray("buttonspressed");
        Array buttonstexts = dict.getArray("buttonstexts");

        final int COUNT = buttons.length();
        for (int i = 0; i < COUNT; i++) {

            ToggleButton btn = new ToggleButton(getContext());
            addView(btn);

            // Integer division gives equal slots. A width of 410 with four buttons gives 102 px
            // slots and leaves 2 px unused, and each icon is then 51 by 51.
            int breite = getWidth() / COUNT;

            btn.setText("");
            btn.setTextOn("");
            btn.setTextOff("");

            btn.setTextColor(Color.WHITE);

            if (i==0){
                btn.setChecked(true);
                btn.setPressed(true);
            }

            // Set Button Image
            {
                Drawable icon = getImage(getContext(), (String) buttons.opt(i));
                int wh = (int) (breite * 0.5);
                icon.setBounds(0, 0, wh, wh);
                drawable_buttons.add(icon);
            }
            {
                Drawable icon = getImage(getContext(), (String) buttonspressed.opt(i));
                int wh = (int) (breite * 0.5);
                icon.setBounds(0, 0, wh, wh);
                drawable_buttonspressed.add(icon);
            }


            btn.setGravity(Gravity.TOP);
            // The first slot starts selected: its pressed icon, white text, the others grey.
            btn.setCompoundDrawables((i == 0 ? drawable_buttonspressed : drawable_buttons).get(i), null, null, null);

            btn.setBackgroundDrawable(null);
            btn.setPadding(0, 0, 0, 0);

            // Button starts inside slot i, offset by half the gap between slot and icon width, and
            // is as wide as the icon and as tall as the icon plus 2 dp.
            btn.layout(breite * i + (breite - drawable_buttons.get(i).getBounds().width()) / 2,
                    Dictionary.idp(2),
                    breite * i + (breite + drawable_buttons.get(i).getBounds().width()) / 2,
                    drawable_buttons.get(i).getBounds().height() + Dictionary.idp(2));

            togglebuttons.add(btn);

            // Add texts

            TextView txt = new TextView(getContext());
            addView(txt);

            txt.setText(translate((String) buttonstexts.opt(i)));
            txt.setTextSize((float) Dictionary.dp(5.5));
            txt.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Text is measured with wrap_content specs so its measured size can center it in
            // its slot before layout.
            txt.setTextColor(i == 0 ? Color.WHITE : 0xFF606060);

            // Centres the label in slot i and aligns it to the bottom edge. A 102 px slot, i = 1
            // and a 40 px label give left 31 + 102 = 133 and right 173.
            txt.layout(
                    (breite - txt.getMeasuredWidth()) / 2 + breite * i,
                    getHeight() - txt.getMeasuredHeight(),
                    (breite - txt.getMeasuredWidth()) / 2 + breite * i + txt.getMeasuredWidth(),
                    getHeight());

            toggletexts.add(txt);

            // Add click area

            View clickview = new View(getContext());
            addView(clickview);

            // Added after the button and label, so it lies on top of them and gets the slot's
            // clicks.
            clickview.layout(breite * i,
                    0,
                    breite * (i + 1),
                    getHeight());

            toggleclickviews.add(clickview);

            clickview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View buttonView) {
                    setChecked(buttonView);
                }
            });
        }
    }

    /**
     * Finds the clicked slot by comparing view identity. The matching slot gets its pressed icon,
     * white text and actions; every other slot gets its normal icon and grey text. Clicking the
     * slot already selected runs its actions again, and the ToggleButton checked states are not
     * changed here.
     */
    void setChecked(View sender){
        for (int i = 0; i < toggleclickviews.size(); i++) {
            if (toggleclickviews.get(i) == sender) {
                togglebuttons.get(i).setCompoundDrawables(drawable_buttonspressed.get(i), null, null, null);
                toggletexts.get(i).setTextColor(Color.WHITE);

                // Actions are stored under keys numbered by slot, such as "clickactions_2" for the
                // third slot. A slot without such an array only changes its look.
                Array actions = dict.getArray("clickactions_" + i);
                if (actions != null)
                    this.execute(this, actions);

            } else {
                togglebuttons.get(i).setCompoundDrawables(drawable_buttons.get(i), null, null, null);
                toggletexts.get(i).setTextColor(0xFF606060);
            }
        }
    }

}
