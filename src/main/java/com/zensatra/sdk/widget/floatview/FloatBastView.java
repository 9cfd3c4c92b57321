/*
 * A LinearLayout that gets the WindowManager from its context and pre-fills window layout params,
 * so subclasses can add themselves as a separate window.
 */
package com.zensatra.sdk.widget.floatview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class FloatBastView extends LinearLayout {

	protected Context			mContext;
	protected WindowManager		windowManager;
	protected WindowManager.LayoutParams		baseLayoutParams;

	public FloatBastView(Context context) {
		super(context);
		this.mContext = context;
		windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		if (baseLayoutParams == null) {
			baseLayoutParams = new WindowManager.LayoutParams();
		}
		baseLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		baseLayoutParams.format = PixelFormat.RGBA_8888;
		baseLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		// Top-left gravity makes params x and y offsets from the screen corner; not-focusable and
		// not-touch-modal let key input and outside touches reach the windows behind.
		baseLayoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

	}

}
