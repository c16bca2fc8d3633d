/*
 * Shows a tappable list whose rows are either JSON entries with text, subtext and state keys or a
 * single access-denied placeholder, all held in rows and drawn by MyAdapter. When the dictionary
 * type is contact_emails, launch fills rows with one entry per address-book email and marks an
 * entry selected when a Person with the same name and email is already in the email_input token
 * view. A tap toggles that Person in the token view, stores the new state in the row and shows the
 * matching state_N child of the visible row. launch reads states only after the fill, so any state
 * loop that runs before then iterates zero times.
 */
package com.garmetia.sfl;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.garmetia.plugins.Person;
import com.garmetia.plugins.PlugInLabel;
import com.garmetia.plugins.PlugInTokenInput;
import com.garmetia.plugins.PlugInView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SFL_PlugInAuswahlListe extends SFL_PlugInTable {

    /**
     * Backing list handed to MyAdapter; every method here changes it in place and then calls
     * notifyDataSetChanged.
     */
    ArrayList rows = new ArrayList();
    /**
     * Count of state_N child views in each entry view, taken from the dictionary key states; at 0
     * the state loops do nothing.
     */
    int states = 0;

    public SFL_PlugInAuswahlListe(Context c) {
        super(c);
        table.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView parent, View v, int position, long id) {
                // Taps are ignored while any animation is running.
                if (PlugInView.animationCount > 0) return;
                Object object = parent.getItemAtPosition(position);
                // The access-denied placeholder is not a JSONObject, so tapping it does nothing.
                if(object instanceof JSONObject) {
                    JSONObject json = (JSONObject)object;
                    int state = json.optInt("state", 0);

                    PlugInTokenInput tokenInput = (PlugInTokenInput)MainActivity.instance.findID("email_input");
                    List<Object> currentPersons = tokenInput.tokenView.getObjects();
                    // Whether to add or remove is decided by what the token view holds, not by the
                    // stored state; a row saying 0 whose person is already a token is removed and
                    // stays 0.
                    Person p = exists(json.optString("text", ""), json.optString("subtext", ""));
                    if(p != null) {
                        tokenInput.tokenView.removeObject(p);
                        state = 0;
                    } else {
                        p = new Person(json.optString("text", ""), json.optString("subtext", ""));
                        tokenInput.tokenView.addObject(p);
                        state = 1;
                    }

                    try {
                        // The state is written back into the row so that a view rebuilt by the
                        // adapter later shows the same selection.
                        json.put("state", state);
                        // The visible row is updated directly instead of waiting for the adapter
                        // to redraw it.
                        PlugInView flat = (PlugInView)getView(position);

                        // Only state_<state> stays visible; with states 2 and state 1, state_0
                        // gets alpha 0 and state_1 gets alpha 1.
                        for(int i = 0; i < states; i++) {
                            PlugInView stateView = (PlugInView)flat.findID("state_" + i);
                            stateView.setAlpha(i == state ? 1 : 0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Linear search of the token view, casting each object to Person; a match needs both the email
     * equal to subtext and the name equal to name.
     */
    Person exists(String name, String subtext) {
        PlugInTokenInput tokenInput = (PlugInTokenInput)MainActivity.instance.findID("email_input");
        List<Object> currentPersons = tokenInput.tokenView.getObjects();

        for(int i = 0; i < currentPersons.size(); i++) {
            Person p = (Person)currentPersons.get(i);
            if(p.getEmail().compareTo(subtext) == 0 && p.getName().compareTo(name) == 0) {
                return p;
            }
        }
        return null;
    }

    @Override
    public void launch() {
        // Only the type contact_emails loads contacts; any other type leaves rows unchanged.
        if(getDict().optString("type", "").compareTo("contact_emails") == 0) {
            fillWithAddressBookEmails();

            PlugInTokenInput tokenInput = (PlugInTokenInput)MainActivity.instance.findID("email_input");
        }

        states = getDict().optInt("states", 0);
    }

    /**
     * Two view types keep recycled placeholder views and entry views apart, so a convertView
     * passed in always has the layout its row needs.
     */
    public class MyAdapter extends ArrayAdapter<Object> {

        public MyAdapter(Context context, ArrayList plugins) {
            // The resource id is never used for inflation because getView builds every view from
            // the dictionary.
            super(context, -1, plugins);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Object object = getItem(position);
            // The placeholder is recognised by identity, not by content.
            if(object == accessDeniedObject) {
                PlugInView flat = (PlugInView)(convertView);
                if(flat == null) flat = (PlugInView)PlugInView.getObject(getContext(), getDict().getDictionary("sfl_fanzone_auswahlliste_access_denied"));
                flat.setLayoutParams(new AbsListView.LayoutParams(flat.pip_frame().width(), flat.pip_frame().height()));
                return flat;
            }

            PlugInView flat = (PlugInView)(convertView);
            if(flat == null) flat = (PlugInView)PlugInView.getObject(getContext(), getDict().getDictionary("sfl_fanzone_auswahlliste_entry"));
            flat.setLayoutParams(new AbsListView.LayoutParams(flat.pip_frame().width(), flat.pip_frame().height()));
            // Child views are made non-clickable so that a tap goes to the row and reaches the
            // listener set in the constructor.
            flat.setClickableForAllChildren(false);

            PlugInLabel rankLabel = (PlugInLabel)flat.findID("rank");
            PlugInLabel textLabel = (PlugInLabel)flat.findID("text");
            PlugInLabel subtextLabel = (PlugInLabel)flat.findID("subtext");

            // The rank is one-based, so position 0 shows 1.
            rankLabel.setText("" + (position + 1));

            JSONObject json = (JSONObject)object;
            // A missing text or subtext key shows a question mark.
            textLabel.setText(json.optString("text", "?"));
            subtextLabel.setText(json.optString("subtext", "?"));
            int state = json.optInt("state", 0);

            for(int i = 0; i < states; i++) {
                PlugInView stateView = (PlugInView)flat.findID("state_" + i);
                stateView.setAlpha(i == state ? 1 : 0);
            }


            flat.setLayoutParams(new AbsListView.LayoutParams(flat.pip_frame().width(), flat.pip_frame().height()));
            return flat;
        }

        @Override
        public int getItemViewType(int position) {
            Object object = getItem(position);
            return object == accessDeniedObject ? 0 : 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }
    }

    /**
     * Placeholder row compared only by identity; it carries no data.
     */
    Object accessDeniedObject = new Object();

    /**
     * Replaces all rows with the single placeholder; the adapter is created on the first call
     * only, and later calls just notify it.
     */
    public void accessDenied() {
        rows.clear();
        rows.add(accessDeniedObject);

        if(table.getAdapter() == null) {
            table.setAdapter(new MyAdapter(getContext(), rows));
        }
        notifyDataSetChanged();
    }

    /**
     * Clears every row, leaving an empty list, and creates the adapter if there is none yet.
     */
    public void makeTable() {
        rows.clear();

        if(table.getAdapter() == null) {
            table.setAdapter(new MyAdapter(getContext(), rows));
        }
        notifyDataSetChanged();
    }

    /**
     * Turns an adapter position into a child index; with position 12 and first visible position 10
     * it returns child 2.
     */
    private View getView(int position) {
        return table.getChildAt(position - table.getFirstVisiblePosition());
    }


    /**
     * Walks all contacts and, for each, queries its email rows by contact id, appending one entry
     * per email to rows without clearing them first.
     */
    public void fillWithAddressBookEmails() {
        PlugInTokenInput tokenInput = (PlugInTokenInput)MainActivity.instance.findID("email_input");

        ContentResolver cr = MainActivity.instance.getContentResolver();
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        if (cur.getCount() > 0) {
            while (cur.moveToNext()) {
                String name, email;
                String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                name = cur.getString(cur.getColumnIndex( ContactsContract.Contacts.DISPLAY_NAME));

                // get the phone number
                Cursor pCur = cr.query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                        new String[]{id}, null);

                Cursor emailCur = cr.query(
                        ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + id, null, null);
                while (emailCur.moveToNext()) {
                    email = emailCur.getString(
                            emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                    int emailType = emailCur.getInt(
                            emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));

                    JSONObject obj = new JSONObject();
                    try {
                        obj.putOpt("text", name);
                        obj.putOpt("subtext", email);
                        // A contact email that is already a token starts with state 1, so the list
                        // reflects the token input as it was when the list was filled.
                        Person person = exists(name, email);
                        if(person != null) {
                            obj.put("state", 1);
                        } else {
                            obj.put("state", 0);
                        }
                        rows.add(obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // Both per-contact cursors are closed before the next contact is read.
                emailCur.close();
                pCur.close();
            }
        }
        cur.close();

        // The adapter is created on first use and bound to rows, so later changes only need a
        // notify.
        if(table.getAdapter() == null) {
            table.setAdapter(new MyAdapter(getContext(), rows));
        }
        notifyDataSetChanged();

    }

}
