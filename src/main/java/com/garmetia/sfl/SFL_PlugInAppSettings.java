/*
 * Settings screen shown as a list. setDict reads the "settings" array, copies its entries into
 * rows and attaches a new adapter. Each cell is built from the "app_settings_setting" template,
 * and its label is tagged with the row's idint. touched reads that tag and dispatches: 0 login or
 * logoff, 1 register or profile, 2 notification settings, 3 caroussel, 4 language settings. Back
 * and close both pop MainActivity to the bottom.
 */
package com.garmetia.sfl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.garmetia.plugins.Array;
import com.garmetia.plugins.Dictionary;
import com.garmetia.plugins.PlugInFonts;
import com.garmetia.plugins.PlugInLabel;
import com.garmetia.plugins.PlugInView;

import java.util.ArrayList;

public class SFL_PlugInAppSettings extends SFL_PlugInTable {

    Array settings;
    /**
     * The list is shared with the adapter. makeTable clears and refills it before attaching a new
     * adapter.
     */
    ArrayList rows = new ArrayList();

    Object headerObject = new Object();

    public SFL_PlugInAppSettings(Context context) {
        super(context);
        headerObject = new Object();
    }

    public void setDict(Dictionary dict) {
        super.setDict(dict);

        settings = dict.getArray("settings");

        makeTable();
    }

    public void makeTable() {

        rows.clear();

        for (int i = 0; i < settings.length(); i++) {

            Object row = settings.opt(i);

            rows.add(row);
        }

        MyAdapter adapter = new MyAdapter(getContext(), rows);

        table.setAdapter(adapter);
    }

    public void touched(Dictionary dict) {

        PlugInLabel name = (PlugInLabel) dict.opt("self");

        // getView sets the tag; a row without "idint" gets -1, which matches no case.
        int idint = (Integer) name.getTag();

        switch ( idint ) {

            case 0: {
                // A non-empty user_hash counts as logged in and leads to logoff. The inner break
                // leaves the switch before the login call.
                if ( MainActivity.instance.user_hash.length() != 0 ) {
                    MainActivity.instance.fanzone_show_logoff( null );
                    break;
                }
                MainActivity.instance.fanzone_show_login( null );
            } break;

            case 1: {
                MainActivity.instance.fanzone_show_register( null );
            } break;

            case 2: {
                MainActivity.instance.notificationSettings();
            } break;

            case 3: {
                MainActivity.instance.caroussel(false);
            } break;

            case 4: {
                MainActivity.instance.languageSettings();
            } break;
        }

        System.out.println(dict);
    }

    /**
     * Returns true, so the back press is consumed here.
     */
    public boolean onBackPressed() {
        close(null);
        return true;
    }

    public void close(Dictionary dict) {

        MainActivity.instance.popToBottom();
    }

    public class MyAdapter extends ArrayAdapter<Object> {

        public MyAdapter(Context context, ArrayList objects) {
            super(context, -1, objects);
        }

        /**
         * There is only one view type, so a recycled convertView always comes from the same
         * template.
         */
        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public int getCount() {
            // The count comes from the outer rows list, the same object given to the constructor.
            return rows.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Dictionary dict_for_cell = (Dictionary) getItem(position);
            PlugInView cell = (PlugInView) convertView;

            if (cell == null) {

                cell = (PlugInView) PlugInView.getObject(getContext(), getDict().getDictionary("app_settings_setting"));
            }

            PlugInLabel name = (PlugInLabel) cell.findID("name");

            name.setText( translate(dict_for_cell.optString("name", "")));
            name.setTag(new Integer( dict_for_cell.intValueForKey("idint", -1) ));

            // For idint 0 while logged in, the label shows the user's name and the translated
            // ABMELDEN: "F L ABMELDEN" in general, and "ABMELDEN F L" in French. Outside French,
            // an empty first name leaves no space in front of the last name.
            if ( dict_for_cell.intValueForKey("idint", -1) == 0 && MainActivity.instance.user_hash.length() != 0 ) {

                String title = "";

                if ( MainActivity.lng.compareTo("fr") == 0 ) {

                    title += ""+translate("ABMELDEN");
                    title += ""+ " ";
                    title += MainActivity.instance.user_firstname;

                    if ( title.length() > 0 ) title += ""+ " ";
                    title += MainActivity.instance.user_lastname;

                } else {

                    title += ""+MainActivity.instance.user_firstname;

                    if ( title.length() > 0 )title += ""+" ";
                    title += MainActivity.instance.user_lastname;
                    if ( title.length() > 0 )title += ""+ " ";
                    title += translate("ABMELDEN");
                }

                name.setText(title);
            }

            // Row 1 shows PROFIL when logged in and REGISTRIEREN otherwise. touched always opens
            // fanzone_show_register for it.
            if ( dict_for_cell.intValueForKey("idint", -1) == 1 ) {

                if ( MainActivity.instance.user_hash.length() != 0 ) {
                    name.setText(translate("PROFIL"));
                } else {
                    name.setText(translate("REGISTRIEREN"));
                }
            }

            // The row's "bold" flag picks between the bold and book font.
            if ( dict_for_cell.boolValueForKey( "bold"  , false ) == true ) {
                PlugInFonts.setFont( name , "gotham_bold_46" );
            } else {
                PlugInFonts.setFont( name , "gotham_book_46" );
            }

            // Each cell gets the width and height of its template frame, whatever the list's size.
            cell.setLayoutParams(new AbsListView.LayoutParams(cell.pip_frame().width(), cell.pip_frame().height()));

            return cell;
        }
    }
}
