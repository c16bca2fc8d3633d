/*
 * Shows the device's external images as a table of thumbnails, three per row, and opens a
 * full-size picture when a thumbnail is tapped. The constructor runs prepareCursor, which queries
 * the media store for each image's id, file path and orientation, sorted by id. The adapter turns
 * a row position into three picture indices, and the getters turn each index into a cursor row in
 * reverse, so index 0 reads the last row. Every getter moves the one shared cursor and reads it
 * straight away. A tap hands the decoded bitmap to camera.displayImage.
 */
package com.garmetia.plugins;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore.Images;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.garmetia.sfl.MainActivity;
import com.garmetia.sfl.SFL_PlugInTable;

import java.io.IOException;
import java.util.ArrayList;

public class PlugInCameraRoll extends SFL_PlugInTable {

// MEMBERS
	public PlugInCamera camera;

	/**
	 * Only its size is used for layout: it sets the row count and the reverse mapping from picture
	 * index to cursor row.
	 */
	public ArrayList pictures = new ArrayList();

	
	/**
	 * Column indices are looked up once in prepareCursor and reused on every cursor read.
	 */
	Cursor cursor;
	int		image_column_index;
	int		image_path_index;
	int		image_orientation_index;


	// Each row shows three pictures, newest first
	public class MyAdapter extends ArrayAdapter<Object> {
			public MyAdapter(Context ctxt, ArrayList images) {
				// Resource id -1 works because getView builds the cells itself instead of
				// inflating a layout.
				super(ctxt, -1, images); 
			}

			@Override
			public int getViewTypeCount() { return 1; }

			@Override
			public int getItemViewType(int position) { return 0; }

			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				getItem(position);
				// A recycled view can be cast to a cell built below because the adapter reports a
				// single view type.
				PlugInView view = (PlugInView)convertView;
				if(view==null){
					view = (PlugInView)PlugInView.getObject(getContext(),dict.getDictionary("camera_photo_cell"));
				}
			
				
				final PlugInView pic1 = (PlugInView)view.findID("pic1");
				final PlugInView pic2 = (PlugInView)view.findID("pic2");
				final PlugInView pic3 = (PlugInView)view.findID("pic3");

				// Row 2, for example, covers picture indices 6, 7 and 8.
				int i = position * 3;

				// Each tag holds a picture index, which pic1, pic2 and pic3 read back when a slot
				// is tapped.
				pic1.setTag(i);
				pic2.setTag(i + 1);
				pic3.setTag(i + 2);

				// Slots past the last picture are cleared, so a recycled cell does not keep an old
				// thumbnail.
				if(i < pictures.size())
					pic1.setBackgroundDrawable(getThumbByPicturePos(i));
				else
					pic1.setBackgroundDrawable(null);
				
				if(i + 1 < pictures.size())
					pic2.setBackgroundDrawable(getThumbByPicturePos(i + 1));
				else 
					pic2.setBackgroundDrawable(null);
				
				if(i + 2 < pictures.size())
					pic3.setBackgroundDrawable(getThumbByPicturePos(i + 2));
				else
					pic3.setBackgroundDrawable(null);

				view.setLayoutParams(new AbsListView.LayoutParams(view.pip_frame().width(), view.pip_frame().height()));
				return view;
			}

			@Override
			public int getCount() {
				// This is a ceiling division: 7 pictures give (6 / 3) + 1 = 3 rows, 6 pictures
				// give 2 rows, and 0 pictures give 0 rows.
				if (pictures.size() > 0)
				return ((pictures.size() - 1) / 3) + 1;
				else return 0;
			}
			
	}

// METHODS
	public PlugInCameraRoll(Context context) {
		super(context);
		prepareCursor();
	}

	public void makeTable() {
		table.setAdapter(new MyAdapter(getContext(), pictures));
	}

	public void prepareCursor()
	{
		String[] filePaths = new String[]	{
			Images.Media._ID,
			Images.Media.DATA,
			Images.Media.ORIENTATION};

		   
	    // With a null selection every external image is returned, in ascending _ID order.
	    cursor = MainActivity.instance.managedQuery( 
			Images.Media.EXTERNAL_CONTENT_URI,
			filePaths,
			null,
			null,
			Images.Media._ID);
		image_column_index = cursor.getColumnIndex(Images.Media._ID);
		image_path_index = cursor.getColumnIndex(Images.Media.DATA);
		image_orientation_index = cursor.getColumnIndex(Images.Media.ORIENTATION);
		
	}

	/**
	 * Rotates by the orientation in degrees with a filtered matrix; a 90-degree turn swaps width
	 * and height.
	 */
	public Bitmap scaleAndRotateImage(Bitmap b, int orientation) {
		Matrix matrix = new Matrix();

		matrix.postRotate(orientation);
		b = Bitmap.createScaledBitmap(b, b.getWidth(), b.getHeight(), true);
		b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix,
				true);
		return b;
	}


	BitmapDrawable getThumbByPicturePos(int i) {
		// With 10 pictures, index 0 reads cursor row 9, the highest id, and index 9 reads row 0.
		cursor.moveToPosition(pictures.size() - 1 - i);
		int image_id = cursor.getInt(image_column_index);
		int orientation = cursor.getInt(image_orientation_index);

		Bitmap bp = Images.Thumbnails.getThumbnail(MainActivity.instance.getContentResolver(),
				image_id, Images.Thumbnails.MICRO_KIND, null);
		if (orientation != 0)
			bp = scaleAndRotateImage(bp, orientation);
		return new BitmapDrawable(bp);
	}

	/**
	 * Unlike the other getters, this one takes a raw cursor row and does no reversal.
	 */
	BitmapDrawable getThumbByCursorsPos(int i)
	{
		cursor.moveToPosition(i);
		int image_id = cursor.getInt(image_column_index);
		int orientation = cursor.getInt(image_orientation_index);

		Bitmap bp = Images.Thumbnails.getThumbnail(MainActivity.instance.getContentResolver(),
				image_id, Images.Thumbnails.MICRO_KIND, null);
		if (orientation != 0)
			bp = scaleAndRotateImage(bp, orientation);
		return new BitmapDrawable(bp);
	}
	
	/**
	 * Same reversed lookup, but it asks for the larger full-screen thumbnail kind.
	 */
	BitmapDrawable getThumbFullScreenByPicturePos(int i) {

		cursor.moveToPosition(pictures.size() - 1 - i);
		int image_id = cursor.getInt(image_column_index);
		int orientation = cursor.getInt(image_orientation_index);

		Bitmap bp = Images.Thumbnails.getThumbnail(MainActivity.instance.getContentResolver(),
				image_id, Images.Thumbnails.FULL_SCREEN_KIND, null);
		if (orientation != 0)
			bp = scaleAndRotateImage(bp, orientation);
		return new BitmapDrawable(bp);
	}

	/**
	 * Decodes the whole image through its content URI. If that throws an IOException, an empty
	 * drawable is returned instead.
	 */
	BitmapDrawable getFullSizeByPicturePos(int i) {
		cursor.moveToPosition(pictures.size() - 1 - i);
		String image_path = cursor.getString(image_path_index);
		int image_id = cursor.getInt(image_column_index);
		int orientation = cursor.getInt(image_orientation_index);

		Uri uri = ContentUris.withAppendedId(
				Images.Media.EXTERNAL_CONTENT_URI, image_id);
		Bitmap bp;
		try {
			bp = Images.Media.getBitmap(MainActivity.instance
					.getContentResolver(), uri);
			if (orientation != 0)
				bp = scaleAndRotateImage(bp, orientation);
			return new BitmapDrawable(bp);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new BitmapDrawable();

	}

	
	public void pic1(Dictionary d) {

		PlugInView v = (PlugInView) d.opt("self");
		// An empty slot of a partly filled last row shows no picture.
		if ((Integer) v.getTag() >= pictures.size())
			return;
		// Drops the references to the previously shown image and asks for garbage collection
		// before another full-size bitmap is decoded.
		MainActivity.instance.takenImage = null;
		PlugInTouchImageView image = (PlugInTouchImageView) MainActivity.instance
				.findID("taken_picture_image");
		if (image != null)
			image.setImageDrawable(null);
		System.gc();
		camera.displayImage(getFullSizeByPicturePos((Integer) v.getTag()));
	}

	/**
	 * Same steps as pic1, for the middle slot of a row.
	 */
	public void pic2(Dictionary d) {

		PlugInView v = (PlugInView) d.opt("self");
		if ((Integer) v.getTag() >= pictures.size())
			return;

		MainActivity.instance.takenImage = null;
		PlugInTouchImageView image = (PlugInTouchImageView) MainActivity.instance
				.findID("taken_picture_image");
		if (image != null)
			image.setImageDrawable(null);
		System.gc();

		camera.displayImage(getFullSizeByPicturePos((Integer) v.getTag()));
	}

	/**
	 * Same steps as pic1, for the right slot of a row.
	 */
	public void pic3(Dictionary d) {

		PlugInView v = (PlugInView) d.opt("self");
		if ((Integer) v.getTag() >= pictures.size())
			return;

		MainActivity.instance.takenImage = null;
		PlugInTouchImageView image = (PlugInTouchImageView) MainActivity.instance
				.findID("taken_picture_image");
		if (image != null)
			image.setImageDrawable(null);
		System.gc();

		camera.displayImage(getFullSizeByPicturePos((Integer) v.getTag()));
	}
	
	@Override
	public boolean onBackPressed()
	{
		// Back closes the roll through the camera, and returning true consumes the key press.
		camera.hideCameraRoll(null);
		return true;
	}

}
