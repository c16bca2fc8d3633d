/*
 * Touches drive a scale and an offset kept in fields, and apply turns them into the image matrix.
 * setImageDrawable and onSizeChanged clear fitted and call fit, which sets the cover scale once
 * both the picture's and the view's sizes are known. onTouchEvent passes every event to the
 * ScaleGestureDetector, whose onScale calls zoom, and it handles one-finger drags itself. Both
 * paths end in apply, which clamps the offset. getZoomedRect turns the same fields into fractions.
 * The PlugInProtocoll methods keep the frame, name and dict and lay the view out with
 * RelativeLayout params.
 */
package com.garmetia.plugins;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * Image view whose picture the user moves with one finger and zooms with two. The picture always
 * covers the whole view (which is the crop square); getZoomedRect tells which part of it is shown.
 */
public class PlugInTouchImageView extends ImageView implements PlugInProtocoll {
	String name;
	/**
	 * Set by pip_setFrameWH; viewWidth and viewHeight fall back to it before layout has given the
	 * view a size.
	 */
	Rect frame;
	Dictionary dict;

	public boolean userInteractionEnabled = true;

	// Picture scale and offset in view pixels; minScale makes the picture just cover the view.
	float scale = 1, minScale = 1, tx = 0, ty = 0;
	/**
	 * True once fit has run for the current picture and size; cleared on a new drawable or a size
	 * change so the next fit recomputes.
	 */
	boolean fitted = false;
	/**
	 * Position of the previous event; a one-finger move shifts the picture by the difference.
	 */
	float lastX, lastY;
	boolean dragging = false;
	ScaleGestureDetector scaleDetector;

	public PlugInTouchImageView(Context context) {
		super(context);
		// MATRIX is needed for the matrix set in apply to take effect.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The factor is relative to the previous onScale, so zoom multiplies it into
				// scale; the focus is the point between the fingers.
				zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitted = false;
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitted = false;
		fit();
	}

	int viewWidth() {
		// Before layout getWidth is 0, so the frame stands in, which lets fit work before the
		// first measure; with neither, 0 makes fit wait.
		if (getWidth() > 0 || frame == null) return getWidth();
		return frame.width();
	}

	int viewHeight() {
		if (getHeight() > 0 || frame == null) return getHeight();
		return frame.height();
	}

	/**
	 * Scales the picture to cover the view and centres it.
	 */
	void fit() {
		Drawable d = getDrawable();
		if (fitted || d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || viewWidth() <= 0 || viewHeight() <= 0) return;
		// The larger ratio makes both sides cover the view. For a 300 x 300 view and a 600 x 400
		// picture: max(0.5, 0.75) = 0.75, giving 450 x 300 with tx = -75 and ty = 0.
		minScale = Math.max((float) viewWidth() / d.getIntrinsicWidth(), (float) viewHeight() / d.getIntrinsicHeight());
		scale = minScale;
		tx = (viewWidth() - d.getIntrinsicWidth() * scale) / 2;
		ty = (viewHeight() - d.getIntrinsicHeight() * scale) / 2;
		fitted = true;
		apply();
	}

	void zoom(float factor, float fx, float fy) {
		// Zoom is limited to between minScale and 8 times minScale.
		float s = Math.max(minScale, Math.min(minScale * 8, scale * factor));
		// Keeps the picture point under the focus in place. With scale 1 going to 2, fx = 100 and
		// tx = 0, the new tx is 100 - 100 * 2 = -100.
		tx = fx - (fx - tx) * s / scale;
		ty = fy - (fy - ty) * s / scale;
		scale = s;
		apply();
	}

	/**
	 * Keeps the picture covering the view, then sets the image matrix.
	 */
	void apply() {
		Drawable d = getDrawable();
		if (d == null) return;
		// tx lies between (view width - scaled width) and 0, so neither edge of the picture comes
		// inside the view. For the 450-wide picture in 300 pixels, tx stays in -150..0.
		tx = Math.max(viewWidth() - d.getIntrinsicWidth() * scale, Math.min(0, tx));
		ty = Math.max(viewHeight() - d.getIntrinsicHeight() * scale, Math.min(0, ty));
		Matrix m = new Matrix();
		m.setScale(scale, scale);
		m.postTranslate(tx, ty);
		setImageMatrix(m);
	}

	/**
	 * The shown part of the picture as fractions 0..1 of its width and height.
	 */
	public RectF getZoomedRect() {
		// Fits lazily here in case the picture was set before the view had a size; until it is
		// fitted, the whole picture (0, 0, 1, 1) is reported.
		fit();
		Drawable d = getDrawable();
		if (!fitted || d == null) return new RectF(0, 0, 1, 1);
		float w = d.getIntrinsicWidth() * scale;
		float h = d.getIntrinsicHeight() * scale;
		// For tx = -75, w = 450 and a 300-wide view: left = 75 / 450 ≈ 0.17 and right = 375 / 450
		// ≈ 0.83.
		return new RectF(clamp(-tx / w), clamp(-ty / h), clamp((viewWidth() - tx) / w), clamp((viewHeight() - ty) / h));
	}

	static float clamp(float f) {
		return Math.max(0, Math.min(1, f));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The detector sees each event first, so isInProgress below already reflects this event.
		scaleDetector.onTouchEvent(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			dragging = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// One finger drags; the first move after a finger change only takes the position.
			if (ev.getPointerCount() == 1 && dragging && !scaleDetector.isInProgress()) {
				tx += ev.getX() - lastX;
				ty += ev.getY() - lastY;
				apply();
			}
			dragging = ev.getPointerCount() == 1;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			dragging = false;
			break;
		}
		// Saved after every event, including down and pointer changes, so the next drag step
		// starts from here.
		lastX = ev.getX();
		lastY = ev.getY();
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// When disabled, the touch is not consumed and never reaches onTouchEvent.
		if (userInteractionEnabled) return super.dispatchTouchEvent(ev);
		return false;
	}

	@Override
	public void setDict(Dictionary dict) {
		this.dict = dict;
	}

	@Override
	public Dictionary getDict() {
		return dict;
	}

	@Override
	public Rect pip_frame() {
		return frame;
	}

	@Override
	public void pip_setFrame(Rect frame) {
		pip_setFrameWH(frame.left, frame.top, frame.width(), frame.height());
	}

	@Override
	public void pip_setFrameWH(float x, float y, float width, float height) {
		// Coordinates are cut to whole pixels; the margins place the view in a RelativeLayout
		// parent.
		frame = new Rect((int) x, (int) y, (int) (x + width), (int) (y + height));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(frame.width(), frame.height());
		params.leftMargin = frame.left;
		params.topMargin = frame.top;
		setLayoutParams(params);
	}

	@Override
	public void removeFromSuperview() {
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
	}

	@Override
	public void setOnTouch(Array on_touch) {
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setUserInteractionEnabled(boolean userInteractionEnabled) {
		this.userInteractionEnabled = userInteractionEnabled;
	}

	@Override
	public View findID(String name) {
		// Only this view's own name can match; it has no children to search.
		if (this.name != null && this.name.compareTo(name) == 0) return this;
		return null;
	}

	@Override
	public void findClass(ArrayList result, Class clas) {
		// Exact class only, so subclasses are not collected.
		if (this.getClass() == clas) result.add(this);
	}

	@Override
	public void setClickableForAllChildren(boolean clickable) {
		setClickable(clickable);
	}

	@Override
	public void orientationChanged(int o) {
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void afterInit() {
	}

	@Override
	public void reload() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void launch() {
	}
}
