package com.zensatra.common.widget.vertical;

/**
 * One menu entry of the vertical tab bar: selected and normal icon drawable ids and the title.
 */
public class MenuBean {
    public int mSelectIcon;
    public int mNormalIcon;
    public String mTitle;

    public MenuBean(int selectIcon, int normalIcon, String title) {
        mSelectIcon = selectIcon;
        mNormalIcon = normalIcon;
        mTitle = title;
    }
}
