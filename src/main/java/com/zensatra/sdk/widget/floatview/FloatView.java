/*
 * Shows a draggable floating ball in its own window over an activity, and the context passed in
 * must be an Activity. The constructor restores the last saved position, adds the window and
 * installs a touch handler. Dragging moves the window and saves the position on every update. A
 * release without movement calls the FloatListener, so setListener must be called before the first
 * tap. A release after a drag posts mFloatBallActRunable three seconds later, which snaps the ball
 * to the nearer side, slides it half off and fades it. mBallStatus tracks normal, dragging,
 * hide-scheduled and hidden.
 */
package com.zensatra.sdk.widget.floatview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.zensatra.common.log.JLog;
import com.zensatra.common.utils.DeviceUtil;
import com.zensatra.common.utils.InflaterUtils;

public class FloatView extends FloatBastView {

	private final String	TAG									= "FloatService";
	private static final int FLOATING_SHOW_TIME = 3000;
    private static final float FLOATING_ALPHA = 0.45f;
    
    private View mRootView;
    private TextView mBallView;
    private WindowManager.LayoutParams	mParamsFloat;
    private int	mBallStatus;
    private int deviceTopBarHeight;
    private int height;
    private int width;
    /**
	 * 按下时在控件内的X轴触控点.
	 */
	private float	mTouchStartX;
	/**
	 * 按下时在控件内的Y轴触控点.
	 */
	private float	mTouchStartY;
	/**
	 * 即时的屏幕X轴触控点.
	 */
	private float x;
	/**
	 * 即时的屏幕Y轴触控点.
	 */
	private float y;
	private float StartX;
	private float StartY;
    SharedPreferences	mSharePrefernces;
	private final static String						SP_Y	= "BallstartY";
	private final static String						SP_X	= "BallstartX";
	private int	mCorrectBallY;
	final int version = Build.VERSION.SDK_INT;
    private String mIconRes;
    private boolean isTouched = false;
    private static final int FLOATING_STATUS_NOMAL = 0;
    private static final int FLOATING_STATUS_DRAGING = 1;
    private static final int FLOATING_STATUS_HIDEING = 2;
    private static final int FLOATING_STATUS_HIDEED = 3;
    private FloatListener mListener;
    /**
     * Bound to the constructing thread's looper; it runs the delayed hide.
     */
    Handler floatHandler = new Handler();

    Runnable mFloatBallActRunable = new Runnable() {
        @Override
        public void run() {
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                width = wm.getDefaultDisplay().getWidth();
                height = wm.getDefaultDisplay().getHeight();
            }
            // Picks the nearer side by comparing x with half the screen width: with width 1080, x
            // 400 snaps left to 0 and x 700 snaps right. On the right, x becomes the larger of
            // width and height. On either side the ball shifts half its width outward and fades to
            // 0.45 alpha.
            if (Math.abs(x) < (width / 2)) {
                x = 0;
                if (isTouched) {
                    y = y - mBallView.getHeight() / 2;
                }
                mBallView.animate().setInterpolator(new DecelerateInterpolator())
                    .setDuration(500).xBy(-mBallView.getWidth() / 2)
                    .alpha(FLOATING_ALPHA).start();
            } else {
                if (width > height) {
                    x = width;
                } else {
                    x = height;
                }
                if (isTouched) {
                    y = y - mBallView.getHeight() / 2;
                }
                mBallView.animate().setInterpolator(new DecelerateInterpolator())
                    .setDuration(500).xBy(mBallView.getWidth() / 2).alpha(FLOATING_ALPHA)
                    .start();
            }
            // mTouchStartX and mTouchStartY were zeroed on release, so the window lands at x and y
            // directly, and that point is saved.
            updateViewPosition();
            mBallView.setBackgroundResource(InflaterUtils.getDrawable(mContext, mIconRes));
            // Marking the ball hidden stops hidefloatBall from rescheduling, and the next move
            // restores the ball's opacity.
            mBallStatus = FLOATING_STATUS_HIDEED;
        }
    };


    public FloatView(Context context, String iconRes) {
		super(context);
		this.mIconRes = iconRes;
		// Positions come from the "floatball_info" prefs written by saveBallXY and default to the
		// top-left corner.
		mSharePrefernces = mContext.getSharedPreferences("floatball_info", Context.MODE_PRIVATE);
		mParamsFloat = baseLayoutParams;
		initView(iconRes);
		// Fullscreen themes need no offset; otherwise touch y is reduced by the status bar height
		// from DeviceUtil.
		if (getActivityThemeIsFullScreem((Activity) mContext)) {
			deviceTopBarHeight = 0;
		} else {
			deviceTopBarHeight = DeviceUtil.getStatusBarHeight(mContext);
		}
		mParamsFloat.x = 0;
		mParamsFloat.y = 0;

		if (mSharePrefernces != null) {
			StartX = x = mParamsFloat.x = mSharePrefernces.getInt(SP_X, 0);
			StartY = y = mParamsFloat.y = mSharePrefernces.getInt(SP_Y, 0);
		}
		mParamsFloat.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mParamsFloat.height = WindowManager.LayoutParams.WRAP_CONTENT;

		windowManager.addView(this, mParamsFloat);
		mRootView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isTouched = true;
				// Raw screen coordinates, with y moved into the space below the status bar.
				x = event.getRawX();
                y = event.getRawY() - deviceTopBarHeight;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// 初始化
					mBallStatus = FLOATING_STATUS_NOMAL;
					// Clears the half-off translation left by the hide animation and brings the
					// ball back to 0.9 alpha.
					mBallView.setX(0);
					mBallView.setY(0);
					StartX = x;
					StartY = y;

					mTouchStartX = event.getX();
					mTouchStartY = event.getY();
					JLog.i(TAG,"Action#ACTION_DOWN mTouchStartX:" + mTouchStartX+"====mTouchStartY:"+mTouchStartY);
					JLog.i(TAG, "按下");
					mBallView.animate().setInterpolator(new DecelerateInterpolator())
							.setDuration(100).alpha(FLOATING_ALPHA + 0.45f).start();
					break;
				case MotionEvent.ACTION_MOVE:
					// A hidden ball regains its opacity as soon as it moves, and a pending hide is
					// cancelled while dragging.
					if (mBallStatus == FLOATING_STATUS_HIDEED) {
					    mBallView.animate().setInterpolator(new DecelerateInterpolator())
                            .setDuration(100).alpha(FLOATING_ALPHA + 0.45f).start();
					}
					if (mBallStatus == FLOATING_STATUS_DRAGING) {
                        cancelHidingBall();
                    }
					// The gesture stays a tap only while the finger is still on the down point.
					if (StartX == x && StartY == y) {
					    mBallStatus = FLOATING_STATUS_NOMAL;
					} else {
					    mBallStatus = FLOATING_STATUS_DRAGING;
                        JLog.i(TAG, "移动");
					}
					updateViewPosition();
					break;
				case MotionEvent.ACTION_UP:
					updateViewPosition();
					// A release without movement counts as a tap and goes to the listener; after a
					// drag, the hide is scheduled.
					if (mBallStatus == FLOATING_STATUS_NOMAL) {
					    mListener.onPressDown();
					} else if (mBallStatus == FLOATING_STATUS_DRAGING) {
					    hidefloatBall();
					}
					mTouchStartX = mTouchStartY = 0;
					// Resetting to normal overwrites the hide-scheduled state set by
					// hidefloatBall, but the delayed runnable stays posted.
					mBallStatus = FLOATING_STATUS_NOMAL;
					JLog.i(TAG, "抬起");
					break;
				}
				return false;
			}
		});
		// Status bar height plus ball height; updateViewPosition adds it to y before KitKat.
		mCorrectBallY = deviceTopBarHeight + mBallView.getHeight();
	}

	private void initView(String resFloatIcon) {
		// Inflating with this view as root attaches the layout and returns the root, so mRootView
		// is the FloatView itself, and updateViewLayout on it moves this window.
		mRootView = LayoutInflater.from(mContext).inflate(InflaterUtils.getIdByName(mContext, "layout", "jzyx_floating_ball"), this);
		mBallView = (TextView) mRootView.findViewById(InflaterUtils.getControl(mContext, "jzyx_floating_ball_view"));
		mBallView.setBackgroundResource(InflaterUtils.getDrawable(mContext, resFloatIcon));
		mBallView.setTextColor(Color.TRANSPARENT);
	}

	/**
	 * 判断是否能是布局全屏, android可以设置activity为全屏, 但状态栏还在显示,
	 * 而全屏的高为系统屏幕全部高度,而可视话的高为系统屏幕高度减去状态栏高度.
	 * @return true表示该activity设置了全屏
	 */
	private boolean getActivityThemeIsFullScreem(Activity activity) {
		TypedValue typedValue = new TypedValue();
		// 判断theme是否设置了全屏
		activity.getTheme()
				.obtainStyledAttributes(new int[] { android.R.attr.windowFullscreen }).getValue(0,
						typedValue);
		// True only when the theme's windowFullscreen resolves to a boolean true.
		return typedValue.type == TypedValue.TYPE_INT_BOOLEAN && typedValue.data != 0;
	}

	/**
	 * 更新布局位置.
	 */
	private void updateViewPosition() {
		// Before KitKat the correction is added to the y field itself, not only to the params.
		if (version < Build.VERSION_CODES.KITKAT) {
		    y += mCorrectBallY;
		}
		try {
			// Keeps the point that was grabbed under the finger. For example, rawX 500 and
			// mTouchStartX 20 give params.x 480.
			mParamsFloat.x = (int) (x - mTouchStartX);
			mParamsFloat.y = (int) (y - mTouchStartY);
			windowManager.updateViewLayout(mRootView, mParamsFloat);
			// Saves the finger position rather than the window position, committing synchronously
			// on every call, including each move event.
			saveBallXY((int) x, (int) y);
		} catch (Exception e) {
			Log.e(TAG, "fun # updateViewPosition " + e);
		}
	}

	 /**
	  * Makes the ball visible and schedules the hide three seconds later, unless a hide is already
	  * pending or done.
	  */
	 public void showFloatingBall() {
	        mBallView.setVisibility(VISIBLE);
	        hidefloatBall();
	    }

	    public void dissmissFloatingBall() {
	        mBallView.setVisibility(GONE);
	        hidefloatBall();
	    }

	    public void setListener(FloatListener listener) {
            mListener = listener;
        }

	    public interface FloatListener {
	        void onPressDown();
	    }

	    /**
	     * Reposts the runnable so only one hide is pending; nothing happens while the status is
	     * hide-scheduled or hidden.
	     */
	    private void hidefloatBall() {
	        if (floatHandler != null && mFloatBallActRunable != null) {
	            if (mBallStatus != FLOATING_STATUS_HIDEED
	                && mBallStatus != FLOATING_STATUS_HIDEING) {
	                floatHandler.removeCallbacks(mFloatBallActRunable);
	                floatHandler.postDelayed(mFloatBallActRunable, FLOATING_SHOW_TIME);
	                mBallStatus = FLOATING_STATUS_HIDEING;
	            }
	        }
	    }

	    /**
	     * Drops any pending hide and returns to normal status.
	     */
	    private void cancelHidingBall() {
	        if (floatHandler != null && mFloatBallActRunable != null) {
	            floatHandler.removeCallbacks(mFloatBallActRunable);
	            mBallStatus = FLOATING_STATUS_NOMAL;
	        }
	    }

		/***
	     * 保存浮动球最后位置
	     */
	    private void saveBallXY(int x, int y) {
	        if (mSharePrefernces != null) {
	            SharedPreferences.Editor se = mSharePrefernces.edit();
	            se.putInt(SP_X, x);
	            se.putInt(SP_Y, y);
	            se.commit();
	        }
	    }
}
