/*
 * Shows one tab per adapter position in a vertical strip inside a scroll view. setTabAdapter
 * rebuilds the strip from scratch. It resets the selection to -1, gives each tab its title, icon,
 * optional background and a click listener that calls setTabSelected, and then checks the first
 * tab. setTabSelected is the only path that notifies listeners. A new position unchecks every
 * other tab and fires onTabSelected; the current position fires onTabReselected. mSelectedPosition
 * stays -1 while the strip is empty, for example after a null or empty adapter.
 */
package com.zensatra.common.widget.vertical;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zensatra.common.widget.adapter.TabAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Scrollable column of tabs, one VerticalTabView per adapter position from top to bottom. Only
 * the selected tab is checked; a new adapter starts with its first tab selected.
 */
public class VerticalTabLayout extends ScrollView {

    private LinearLayout mTabStrip;
    private int mSelectedPosition = -1;
    private List<OnTabSelectedListener> mTabSelectedListeners = new ArrayList<>();

    public VerticalTabLayout(Context context) {
        this(context, null);
    }

    public VerticalTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport stretches the strip to the view's full height even when there are too few
        // tabs to scroll.
        setFillViewport(true);
        mTabStrip = new LinearLayout(context);
        mTabStrip.setOrientation(LinearLayout.VERTICAL);
        addView(mTabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTabAdapter(TabAdapter adapter) {
        mTabStrip.removeAllViews();
        mSelectedPosition = -1;
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // The loop index is copied into a final so each click listener keeps its own position.
            final int position = i;
            VerticalTabView tab = new VerticalTabView(getContext());
            tab.setTitle(adapter.getTitle(i));
            tab.setIcon(adapter.getIcon(i));
            // getBackground returns a colour resource id, 0 for none
            int background = adapter.getBackground(i);
            if (background != 0) {
                tab.setBackgroundColor(getResources().getColor(background));
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTabSelected(position);
                }
            });
            mTabStrip.addView(tab, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        // The first tab is checked directly, so listeners are not told about this initial
        // selection.
        if (adapter.getCount() > 0) {
            mSelectedPosition = 0;
            ((TabItemView) mTabStrip.getChildAt(0)).setChecked(true);
        }
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (listener != null) {
            // A null listener is ignored; a listener added twice is called twice on every change.
            mTabSelectedListeners.add(listener);
        }
    }

    public void setTabSelected(int position) {
        // Out-of-range positions are ignored, which includes every position when the strip is
        // empty.
        if (position < 0 || position >= mTabStrip.getChildCount()) {
            return;
        }
        TabItemView tab = (TabItemView) mTabStrip.getChildAt(position);
        // Choosing the current tab again leaves all checked states as they are and only fires
        // onTabReselected.
        if (position == mSelectedPosition) {
            for (OnTabSelectedListener listener : mTabSelectedListeners) {
                listener.onTabReselected(tab, position);
            }
            return;
        }
        mSelectedPosition = position;
        // Every tab's checked state is set, so exactly one tab, the new position, ends up checked.
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            ((TabItemView) mTabStrip.getChildAt(i)).setChecked(i == position);
        }
        for (OnTabSelectedListener listener : mTabSelectedListeners) {
            listener.onTabSelected(tab, position);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(TabItemView tab, int position);

        void onTabReselected(TabItemView tab, int position);
    }
}
