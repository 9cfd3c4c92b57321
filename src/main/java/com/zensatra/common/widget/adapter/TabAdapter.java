/*
 * Supplies a tab strip with its tab count and, for each position, a title, icon, badge and
 * background int.
 */
package com.zensatra.common.widget.adapter;

import com.zensatra.common.widget.vertical.ITabView;

public interface TabAdapter {
    int getCount();
    
    ITabView.TabTitle getTitle(int position);
    
    ITabView.TabIcon getIcon(int position);
    
    ITabView.TabBadge getBadge(int position);

    int getBackground(int position);
}
