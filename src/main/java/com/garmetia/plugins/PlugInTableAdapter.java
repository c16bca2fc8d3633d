/*
 * Abstract list adapter backed by a JSONArray: setData replaces the array and notifies observers,
 * the count and items are read from it, ids equal positions, and subclasses supply getView.
 */
package com.garmetia.plugins;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import org.json.JSONArray;

abstract public class PlugInTableAdapter extends BaseAdapter
{
	JSONArray data=null;
	public void setData(JSONArray obj)
	{
		data=obj;
		this.notifyDataSetChanged();
	}
	public JSONArray getData()
	{
		return data;
	}
	
	@Override
	public int getCount() {
		if(getData()!=null)
		{
			return getData().length();
		}
		return 0;
	}

	@Override
	public Object getItem(int index) {
		// An out-of-range index makes JSONArray.get throw; the trace is printed and null is
		// returned.
		try {
			if(getData()!=null)
			{
				return getData().get(index);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public long getItemId(int index) {
		return index;
	}
	@Override
	public abstract View getView(int index, View arg1, ViewGroup arg2);

}
