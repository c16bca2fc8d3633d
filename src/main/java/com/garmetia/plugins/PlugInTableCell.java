/*
 * A RelativeLayout that carries a public type and position for a table row.
 */
package com.garmetia.plugins;

import android.content.Context;
import android.widget.RelativeLayout;

public class PlugInTableCell extends RelativeLayout
{
	public int type;
	public int position;
	public PlugInTableCell(Context c)
	{
		super(c);
	}
}
