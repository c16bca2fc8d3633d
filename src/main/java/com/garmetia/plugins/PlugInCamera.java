package com.garmetia.plugins;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.garmetia.sfl.MainActivity;

import java.util.ArrayList;

/**
 * Profile picture chooser: shows the device's pictures in the child PlugInCameraRoll
 * "camera_roll"; a chosen picture is shown in taken_picture_view, pushed as its own stack entry.
 *
 * Stack while a picture is shown: ..., camera, camera_roll, taken_picture_view. That is the order
 * MainActivity.getProfilePic pops in (popToBottom, popDirect for the roll, popDirect for the
 * camera), so displayImage moves the roll out of the camera onto the stack below the picture.
 */
public class PlugInCamera extends PlugInView {

	public PlugInView taken_picture_view;
	PlugInCameraRoll roll;

	public PlugInCamera(Context context) {
		super(context);
	}

	/**
	 * The whole tree exists here (getObject builds it before afterInit).
	 */
	@Override
	public void afterInit() {
		taken_picture_view = (PlugInView) findID("taken_picture_view");
		// A taken_picture_view without that ID is found by class instead: the first
		// PlugInTakenPicture in the tree.
		if (taken_picture_view == null) {
			ArrayList found = new ArrayList();
			findClass(found, PlugInTakenPicture.class);
			if (found.size() > 0) taken_picture_view = (PlugInView) found.get(0);
		}
		// Hidden until displayImage shows a chosen picture.
		if (taken_picture_view != null) taken_picture_view.setVisibility(View.GONE);

		roll = (PlugInCameraRoll) findID("camera_roll");
		if (roll != null) {
			roll.camera = this;
			// One entry per MediaStore image; the roll only reads the count and its own cursor.
			roll.pictures.clear();
			// A roll without a cursor gets an empty table.
			int count = roll.cursor != null ? roll.cursor.getCount() : 0;
			for (int i = 0; i < count; i++) roll.pictures.add(i);
			roll.makeTable();
		}
	}

	public void displayImage(BitmapDrawable image) {
		// Stored before the null check, so the picture is kept even when there is no view to show
		// it.
		MainActivity.instance.takenImage = image;
		if (taken_picture_view == null) return;

		PlugInTouchImageView view = (PlugInTouchImageView) taken_picture_view.findID("taken_picture_image");
		if (view != null) view.setImageDrawable(image);

		// The roll goes onto the stack once, below the picture; when it is already on top it is
		// not pushed again.
		if (roll != null && MainActivity.instance.getTop() != roll) MainActivity.instance.pushToStack(roll);
		taken_picture_view.setVisibility(View.VISIBLE);
		MainActivity.instance.pushFromBottom(taken_picture_view);
	}

	/**
	 * Leaving the roll leaves the chooser: the roll (if it is a stack entry) and the camera are
	 * popped.
	 */
	public void hideCameraRoll(Dictionary params) {
		if (roll != null && MainActivity.instance.getTop() == roll) MainActivity.instance.popDirect();
		closeCameraDirect(null);
		// The camera is popped only when it is on top, so a second call leaves the stack as it is.
		if (MainActivity.instance.getTop() == this) MainActivity.instance.popToBottom();
	}

	/**
	 * Removes the roll; taken_picture_view and its picture stay for the caller to read.
	 */
	public void closeCameraDirect(Dictionary params) {
		if (roll != null) roll.removeFromSuperview();
	}
}
