package com.garmetia.plugins;

import android.content.Context;

/**
 * The library's adapter whose filter keeps the objects for which keepObject(obj, mask) is true.
 */
public abstract class FilteredArrayAdapter<T> extends com.tokenautocomplete.FilteredArrayAdapter<T> {

	/**
	 * The array is handed to the library adapter as it is; filtering starts from these objects.
	 */
	public FilteredArrayAdapter(Context context, int resource, T[] objects) {
		super(context, resource, objects);
	}
}
