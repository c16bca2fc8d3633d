package com.garmetia.sfl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.garmetia.plugins.PlugInLabel;
import com.garmetia.plugins.PlugInView;

import java.util.ArrayList;

import org.json.JSONObject;

public class SFL_PlugInFanzoneEinladungen extends SFL_PlugInTable {

	public long teamXid;
	ArrayList rows = new ArrayList();

	public SFL_PlugInFanzoneEinladungen(Context context) {
		super(context);
	}

	/**
	 * Rows are never filled in this class, so the adapter shows whatever rows holds when this is
	 * called.
	 */
	public void    makeTable() {
		table.setAdapter(new MyAdapter(getContext(),rows));
	}

	public class MyAdapter extends ArrayAdapter<Object> {
		public MyAdapter(Context context, ArrayList users) {
			super(context, -1 , users);
		}

		@Override
		public int getViewTypeCount () { return 1; }

		@Override
		public int getItemViewType (int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Object item = getItem(position);
			JSONObject record = (JSONObject) item;

			PlugInView row = (PlugInView) convertView;
			if (row == null) 
				row = (PlugInView) PlugInView.getObject(getContext(), getDict().getDictionary("row"));

		
	
			PlugInLabel   name =   (PlugInLabel)row.findID("name");
			name.setText(dict.optString("title"));
			
			PlugInView   dismiss =   (PlugInView)row.findID("fanzone_einladen_dismiss");
			// Both buttons carry the record's uid, or 0 when the uid is missing, so their handlers
			// can tell which invitation was tapped.
			dismiss.setTag(record.optInt("uid",0));

			PlugInView   accept =   (PlugInView)row.findID("fanzone_einladen_accept");
			accept.setTag(record.optInt("uid",0));


			AbsListView.LayoutParams params= new AbsListView.LayoutParams(row.pip_frame().width(),row.pip_frame().height());
			row.setLayoutParams(params);

			return row;
		}
	}         





}
