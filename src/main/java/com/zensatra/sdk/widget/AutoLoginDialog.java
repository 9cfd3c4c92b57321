/*
 * Shows a banner dialog pinned to the top of the screen across its full width, with no title, a
 * transparent background, a top-to-bottom window animation, and no way to close it by back key or
 * outside touch. The constructor inflates the layout and finds the text and switch-account views
 * through InflaterUtils resource-name lookups, so the layout must contain those ids or the later
 * calls on the views fail. setTitle puts text in front of the layout's existing message, and
 * showDialog simply calls show.
 */
package com.zensatra.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zensatra.common.log.JLog;
import com.zensatra.common.utils.InflaterUtils;
import com.zensatra.sdk.core.DialogListener;

public class AutoLoginDialog extends Dialog {
	private static final String TAG = "AutoLoginDialog";
	private Context					mContext;
	private TextView mTitleView;
	private DialogListener mListener;

	public AutoLoginDialog(Context context) {
		super(context);
		mContext = context;

		Window dialogWindow = this.getWindow();
		// Window features must be requested before setContentView adds content; Android throws if
		// this call is moved after it.
		dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
		dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(InflaterUtils.getIdByName(mContext, "layout", "jzyx_pop_auto_dialog"));
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		// Runs after the content is set so the top gravity, width and animation style apply to the
		// inflated layout's window.
		setDialogWindowAttrPopuptb();

		int view_id = InflaterUtils.getIdByName(mContext, "id", "jzyx_autologin_text");
		mTitleView = (TextView) findViewById(view_id);

		view_id = InflaterUtils.getIdByName(mContext, "id", "jzyx_switch_account");
		TextView textView = (TextView) findViewById(view_id);
		// The only click handling here writes a log line; the dialog stays open and mListener is
		// not called.
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JLog.v(TAG, "switchAccount");
			}
		});

	}
	private void setDialogWindowAttrPopuptb() {
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.TOP;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
		window.setWindowAnimations(InflaterUtils.getIdByName(mContext, "style", "dialogAnimation_tb"));
	}
	public static AutoLoginDialog newInstance(Context context) {
		return new AutoLoginDialog(context);
	}

	/**
	 * Prepends rather than replaces: with "user1" and existing text "welcome back" the view shows
	 * "user1,welcome back", and a second call prepends again; null or empty input leaves the text
	 * unchanged.
	 */
	public void setTitle(String s) {
		if(!TextUtils.isEmpty(s)){
			mTitleView.setText(s+","+mTitleView.getText());
		}
	}
	public void showDialog() {
		show();

	}

	@Override
	public void show() {
		super.show();
	}
	

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	public void setListener(DialogListener listener) {
		mListener = listener;
	}

	public DialogListener getListener() {
		return mListener;
	}

}
