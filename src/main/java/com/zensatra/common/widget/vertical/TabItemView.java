/*
 * Abstract base for one checkable tab: a FrameLayout that is its own ITabView, returning itself
 * from getTabView, while subclasses supply the icon, title and badge views.
 */
package com.zensatra.common.widget.vertical;

import android.content.Context;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensatra.common.widget.badgeview.Badge;

public abstract class TabItemView extends FrameLayout implements Checkable, ITabView {

    public TabItemView(Context context) {
        super(context);
    }

    @Override
    public TabItemView getTabView() {
        return this;
    }

    @Deprecated
    public abstract ImageView getIconView();

    public abstract TextView getTitleView();

    public abstract Badge getBadgeView();
}
