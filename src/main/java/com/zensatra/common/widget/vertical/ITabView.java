/*
 * Defines what a tab view must supply, plus two immutable description classes, TabTitle and
 * TabIcon, each made only through its Builder. A builder starts from defaults, so a caller sets
 * only what differs and then calls build. Each built object copies the builder's fields at build
 * time, so changing or reusing the builder afterwards leaves earlier objects unchanged. TabBadge
 * exists as a type but holds no data.
 */
package com.zensatra.common.widget.vertical;

import android.view.Gravity;
import android.view.View;

/**
 * A tab of VerticalTabLayout, plus the title, icon and badge descriptions a TabAdapter supplies.
 */
public interface ITabView {

    /**
     * Returns the view that represents this tab in a layout.
     */
    View getTabView();

    /**
     * Title text, text size (sp) and the selected / normal text colours.
     */
    class TabTitle {
        private final String mContent;
        private final int mTextSize;
        private final int mColorSelected;
        private final int mColorNormal;

        /**
         * Private, so a TabTitle is only made through Builder.build and never changes afterwards.
         */
        private TabTitle(Builder builder) {
            mContent = builder.mContent;
            mTextSize = builder.mTextSize;
            mColorSelected = builder.mColorSelected;
            mColorNormal = builder.mColorNormal;
        }

        public String getContent() {
            return mContent;
        }

        public int getTextSize() {
            return mTextSize;
        }

        public int getColorSelected() {
            return mColorSelected;
        }

        public int getColorNormal() {
            return mColorNormal;
        }

        public static class Builder {
            /**
             * Defaults: empty text and 16 sp. The colours are ARGB ints, opaque white when
             * selected and an opaque grey otherwise.
             */
            private String mContent = "";
            private int mTextSize = 16;
            private int mColorSelected = 0xFFFFFFFF;
            private int mColorNormal = 0xFF757575;

            public Builder setContent(String content) {
                mContent = content;
                return this;
            }

            public Builder setTextSize(int textSize) {
                mTextSize = textSize;
                return this;
            }

            /**
             * The selected and normal colours are always set together; there is no setter for only
             * one of them.
             */
            public Builder setTextColor(int colorSelected, int colorNormal) {
                mColorSelected = colorSelected;
                mColorNormal = colorNormal;
                return this;
            }

            /**
             * Each call returns a new TabTitle, so one builder can produce several titles that
             * differ by later setter calls.
             */
            public TabTitle build() {
                return new TabTitle(this);
            }
        }
    }

    /**
     * Selected / normal icon drawable ids, the side of the title the icon sits on (a Gravity),
     * the gap between icon and title and the icon size in px (0 keeps the intrinsic size).
     */
    class TabIcon {
        private final int mSelectedIcon;
        private final int mNormalIcon;
        private final int mIconGravity;
        private final int mMargin;
        private final int mIconWidth;
        private final int mIconHeight;

        /**
         * Private, so a TabIcon is only made through its Builder and is fixed once built.
         */
        private TabIcon(Builder builder) {
            mSelectedIcon = builder.mSelectedIcon;
            mNormalIcon = builder.mNormalIcon;
            mIconGravity = builder.mIconGravity;
            mMargin = builder.mMargin;
            mIconWidth = builder.mIconWidth;
            mIconHeight = builder.mIconHeight;
        }

        public int getSelectedIcon() {
            return mSelectedIcon;
        }

        public int getNormalIcon() {
            return mNormalIcon;
        }

        public int getIconGravity() {
            return mIconGravity;
        }

        public int getMargin() {
            return mMargin;
        }

        public int getIconWidth() {
            return mIconWidth;
        }

        public int getIconHeight() {
            return mIconHeight;
        }

        public static class Builder {
            /**
             * Icon ids, margin and size all default to 0 unless a setter changes them.
             */
            private int mSelectedIcon;
            private int mNormalIcon;
            /**
             * By default the icon sits to the left of the title.
             */
            private int mIconGravity = Gravity.LEFT;
            private int mMargin;
            private int mIconWidth;
            private int mIconHeight;

            /**
             * The two drawable ids are set as a pair: the first is used when the tab is selected,
             * the second when it is not.
             */
            public Builder setIcon(int selectedIconRes, int normalIconRes) {
                mSelectedIcon = selectedIconRes;
                mNormalIcon = normalIconRes;
                return this;
            }

            public Builder setIconGravity(int gravity) {
                mIconGravity = gravity;
                return this;
            }

            public Builder setIconMargin(int margin) {
                mMargin = margin;
                return this;
            }

            public Builder setIconSize(int width, int height) {
                mIconWidth = width;
                mIconHeight = height;
                return this;
            }

            /**
             * Returns a new TabIcon each time; later setter calls on this builder do not affect
             * it.
             */
            public TabIcon build() {
                return new TabIcon(this);
            }
        }
    }

    /**
     * Badge of a tab. Badges are not drawn yet, so it carries nothing.
     */
    class TabBadge {
    }
}
