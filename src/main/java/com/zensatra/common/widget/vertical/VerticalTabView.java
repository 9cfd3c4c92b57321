/*
 * Keeps one tab's look in step with its state. setTitle, setIcon and setChecked each store their
 * input and then call refreshDrawState. refreshDrawState repaints the shared TextView from the
 * current title, the icon and the checked flag. It picks the selected or normal text colour and
 * the matching icon resource, sizes the drawable, and attaches it on one side of the text. No
 * other view is involved.
 */
package com.zensatra.common.widget.vertical;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensatra.common.widget.badgeview.Badge;

/**
 * The tab VerticalTabLayout creates: a centred TextView showing the title, with the icon drawn
 * as its compound drawable on the side given by the icon gravity.
 */
public class VerticalTabView extends TabItemView {

    private TextView mTitle;
    private ITabView.TabTitle mTabTitle;
    private ITabView.TabIcon mTabIcon;
    /**
     * Starts false, so a new tab draws its normal colour and icon until setChecked(true) is
     * called.
     */
    private boolean mChecked;

    public VerticalTabView(Context context) {
        super(context);
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        // Installs a default title so that mTabTitle is not null when refreshDrawState first reads
        // its colours.
        setTitle(new ITabView.TabTitle.Builder().build());
    }

    public void setTitle(ITabView.TabTitle title) {
        // A null title falls back to the builder's defaults, so refreshDrawState can always read
        // colours from mTabTitle.
        mTabTitle = title != null ? title : new ITabView.TabTitle.Builder().build();
        mTitle.setText(mTabTitle.getContent());
        // the size is in sp, TextView's default unit
        mTitle.setTextSize(mTabTitle.getTextSize());
        refreshDrawState();
    }

    public void setIcon(ITabView.TabIcon icon) {
        // A null icon is accepted; refreshDrawState then clears all four compound drawables.
        mTabIcon = icon;
        refreshDrawState();
    }

    // apply the selected or normal colour and icon
    private void refreshDrawState() {
        mTitle.setTextColor(mChecked ? mTabTitle.getColorSelected() : mTabTitle.getColorNormal());
        if (mTabIcon == null) {
            mTitle.setCompoundDrawables(null, null, null, null);
            return;
        }
        // A resource id of 0 means this state has no icon: the drawable stays null, and the switch
        // below sets no drawable on any side.
        int res = mChecked ? mTabIcon.getSelectedIcon() : mTabIcon.getNormalIcon();
        Drawable drawable = null;
        if (res != 0) {
            drawable = getResources().getDrawable(res);
            // setCompoundDrawables draws with the drawable's bounds, so they are set here. A width
            // or height of 0 or less falls back to the intrinsic size. For example, width 40 and
            // height 0 on a 48x48 drawable gives bounds of 40x48.
            int w = mTabIcon.getIconWidth() > 0 ? mTabIcon.getIconWidth() : drawable.getIntrinsicWidth();
            int h = mTabIcon.getIconHeight() > 0 ? mTabIcon.getIconHeight() : drawable.getIntrinsicHeight();
            drawable.setBounds(0, 0, w, h);
        }
        // TOP puts the icon above the text, BOTTOM below it, and RIGHT or END after it. LEFT,
        // START and any other value reach the default and put it before the text.
        switch (mTabIcon.getIconGravity()) {
            case Gravity.TOP:
                mTitle.setCompoundDrawables(null, drawable, null, null);
                break;
            case Gravity.BOTTOM:
                mTitle.setCompoundDrawables(null, null, null, drawable);
                break;
            case Gravity.RIGHT:
            case Gravity.END:
                mTitle.setCompoundDrawables(null, null, drawable, null);
                break;
            default:
                mTitle.setCompoundDrawables(drawable, null, null, null);
                break;
        }
        // The icon's margin becomes the gap between the icon and the text.
        mTitle.setCompoundDrawablePadding(mTabIcon.getMargin());
    }

    /**
     * The icon is a compound drawable of the title, so there is no separate ImageView.
     */
    @Deprecated
    @Override
    public ImageView getIconView() {
        return null;
    }

    @Override
    public TextView getTitleView() {
        return mTitle;
    }

    // badges are not drawn
    @Override
    public Badge getBadgeView() {
        return null;
    }

    @Override
    public void setChecked(boolean checked) {
        // Returns early on an unchanged state, so the colour is not reapplied and the drawable is
        // not reloaded.
        if (mChecked == checked) {
            return;
        }
        mChecked = checked;
        refreshDrawState();
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }
}
