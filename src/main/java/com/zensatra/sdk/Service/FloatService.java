/*
 * Shows a draggable floating ball as an overlay window for as long as this unbound service runs.
 * onCreate inflates the layout, then createView adds it to the WindowManager at the top-left and
 * installs touch handling. initView then finds the ball view, sets its icon and registers a
 * receiver for ACTION_CLOSE_SYSTEM_DIALOGS, and onDestroy undoes both steps. Touch events move the
 * window so the finger keeps its offset inside the view, and a touch that ends without counting as
 * a drag opens the JZCore dialog.
 */
package com.zensatra.sdk.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zensatra.common.log.JLog;
import com.zensatra.common.utils.DeviceUtil;
import com.zensatra.common.utils.InflaterUtils;
import com.zensatra.sdk.core.JZCore;
import com.zensatra.sdk.receiver.HomeKeyEventBroadCastReceiver;

public class FloatService extends Service {

    private final String TAG = "FloatService";
    WindowManager wm = null;
    WindowManager.LayoutParams wmParams = null;
    /**
     * Delay in milliseconds before backgroundRunnable snaps the ball to an edge, used by
     * setChannelBackground.
     */
    private static final int FLOATING_SHOW_TIME = 3000;
    /**
     * Pixels the finger may travel from the down point on each axis before a touch counts as a
     * drag.
     */
    private static final int FLOATING_MOVE_DISTANCE = 5;
    final int version = Build.VERSION.SDK_INT;
    View view;
    TextView mBallView;
    HomeKeyEventBroadCastReceiver homeReceiver;
    private boolean mFloatingIsShow;
    /**
     * Touch offset inside the view, recorded on ACTION_DOWN and subtracted from the raw position
     * so the window does not jump under the finger.
     */
    private float mTouchStartX;
    private float mTouchStartY;
    /**
     * Latest raw pointer position shared by the touch listener, updateViewPosition and
     * backgroundRunnable; y has the status bar height already removed.
     */
    private float x;
    private float y;
    private float StartX;
    private float StartY;
    private boolean isDrag = false;

    private int width;
    private int height;
    /**
     * Status bar height in pixels, read once; it is subtracted from raw y on each touch and again
     * in backgroundRunnable.
     */
    private int deviceTopBarHeight;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        JLog.v(TAG, "fun#onCreate--------");
        super.onCreate();
        view = LayoutInflater.from(this).inflate(InflaterUtils.getLayout(this,
                "jzyx_floating_ball"), null);
        // createView must run before initView because it sets wm and adds the window; the touch
        // listener's use of mBallView only happens later, after initView has set it.
        createView();
        initData();
        initView();
    }

    private void initData() {
        mFloatingIsShow = false;
    }

    private void initView() {
        if (view == null) {
            JLog.v(TAG, "fun#initView view is null");
            return;
        }
        mBallView = (TextView) view.findViewById(InflaterUtils
                .getControl(this, "jzyx_floating_ball_view"));
        mBallView.setBackgroundResource(InflaterUtils.getDrawable(this,
                "jzyx_icon_float_hb"));
        mBallView.setTextColor(Color.TRANSPARENT);
        // 监听Home键广播
        homeReceiver = new HomeKeyEventBroadCastReceiver();
        IntentFilter mIntentFilter = new IntentFilter(
                Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeReceiver, mIntentFilter);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        startForeground(0, null);
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        // Undoes the receiver registration from initView and the addView from createView.
        unregisterReceiver(homeReceiver);

        wm.removeView(view);
        super.onDestroy();
    }

    private void createView() {
        if (view == null) {
            JLog.v(TAG, "fun#createView view is null");
            return;
        }
        wm = (WindowManager) getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE);
        // Screen size is captured once here and later used by backgroundRunnable to choose an
        // edge.
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        deviceTopBarHeight = DeviceUtil.getStatusBarHeight(this);
        wmParams = new WindowManager.LayoutParams();
        // A service has no window token, so the ball is an overlay: TYPE_APPLICATION_OVERLAY from
        // API 26, TYPE_PHONE on API 25 and below 19, TYPE_TOAST from API 19 to 24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //4.4 以上
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                wmParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.gravity = Gravity.TOP | Gravity.LEFT;
        wmParams.x = 0;
        wmParams.y = 0;
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.format = PixelFormat.RGBA_8888;
        // Gravity TOP|LEFT makes wmParams.x and y offsets from the top-left corner of the screen.
        wm.addView(view, wmParams);
        view.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {

                return false;
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                x = event.getRawX();
                y = event.getRawY() - deviceTopBarHeight;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isDrag = false; //复位
                        // Each press resets the ball's own offset inside the window, undoing the
                        // half-width shift that backgroundRunnable applies.
                        mBallView.setX(0);
                        mBallView.setY(0);
                        StartX = x;
                        StartY = y;
                        mTouchStartX = event.getX();
                        mTouchStartY = event.getY();
                        JLog.i(TAG, "Action#ACTION_DOWN mTouchStartX:" + mTouchStartX
                                + "====mTouchStartY:" + mTouchStartY);
                        JLog.i(TAG, "按下");
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A move counts as a drag once the finger is more than
                        // FLOATING_MOVE_DISTANCE from the down point on either axis.
                        if(Math.abs(StartX - x) > FLOATING_MOVE_DISTANCE || Math.abs(StartY - y) > FLOATING_MOVE_DISTANCE){
                            isDrag = true;
                            JLog.i(TAG, "移动");
                        }else {
                            // Moving back within the threshold clears the flag, so a tap is judged
                            // by the last move, not the farthest. Example: down at 100, move to
                            // 108 and then back to 103 leaves isDrag false.
                            isDrag = false;
                        }

                        updateViewPosition();
                        break;
                    case MotionEvent.ACTION_UP:
                        // The window is moved to the release point before the tap check.
                        updateViewPosition();

                        if (!isDrag) {
                            JZCore.getInstance().dialogOpen();
                        }
                        // With the offsets cleared, a later updateViewPosition without a fresh
                        // ACTION_DOWN, such as one from backgroundRunnable, places the window's
                        // corner at the pointer itself.
                        mTouchStartX = mTouchStartY = 0;
                        JLog.i(TAG, "抬起");
                        break;
                }
                return false;
            }
        });
    }

    private void hideFloating() {
    }

    private void showFloating() {
    }

    private void contralFloating() {
        if (mFloatingIsShow) {
            hideFloating();
        } else {
            showFloating();
        }
    }

    /**
     * Example: with x=500 and mTouchStartX=20, wmParams.x = 500 - 20 = 480.
     */
    private void updateViewPosition() {
        // The adjustment writes back into the shared field y. Example: raw y 800, bar 60 and
        // offset 30 give wmParams.y 710 on API 19 and later, and 770 below it.
        if (version < Build.VERSION_CODES.KITKAT) { // 4.4之前版本的y值需要补偿状态栏高度
            y = y + deviceTopBarHeight;
        }
        try {
            wmParams.x = (int) (x - mTouchStartX);
            wmParams.y = (int) (y - mTouchStartY);
            wm.updateViewLayout(view, wmParams);
        } catch (Exception e) {
            Log.e(TAG, "fun # updateViewPosition " + e);
        }
    }

    Handler floatHandler = new Handler();
    Runnable floatRunable = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * Snaps the ball to the nearer side. An x below half the width goes to 0 with the ball shifted
     * left by half its width. Otherwise x becomes the larger of width and height, with the ball
     * shifted right by half its width. Example: with width 1080 and height 1920, x 300 goes to 0
     * and x 700 goes to 1920.
     */
    Runnable backgroundRunnable = new Runnable() {
        @Override
        public void run() {
            // 浮球贴边
            if (Math.abs(x) < width / 2) { // 根据浮球与宽度中点的关系指定自动拖动方向
                x = 0;
                y = y - deviceTopBarHeight;
                mBallView.setX(-mBallView.getWidth() / 2);
            } else {
                if (width > height) {
                    x = width;
                } else {
                    x = height;
                }
                y = y - deviceTopBarHeight;
                mBallView.setX(mBallView.getWidth() / 2);
            }
            updateViewPosition();
            mBallView.setBackgroundResource(InflaterUtils.getDrawable(FloatService.this,
                    "jzyx_icon_float_hb"));
        }
    };

    private void setChannelBackground() {
        // Removing first keeps at most one pending snap, so each call restarts the 3-second delay.
        floatHandler.removeCallbacks(backgroundRunnable);
        floatHandler.postDelayed(backgroundRunnable, FLOATING_SHOW_TIME);
    }

}
