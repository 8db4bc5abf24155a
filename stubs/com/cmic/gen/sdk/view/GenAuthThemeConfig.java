/*
 * Stand-in for the CMCC number-authentication SDK's page settings (com.cmic.gen.sdk.view
 * .GenAuthThemeConfig): the stand-in's page uses the window size, the app's content view, the
 * positions, sizes and colours of the number, login button and privacy line, the button and check
 * box images, the listeners and the theme; the other settings change nothing here.
 */
package com.cmic.gen.sdk.view;

import android.view.View;

public class GenAuthThemeConfig {

    public int width = 360;
    public int height = 360;
    public View contentView;
    public GenBackPressedListener backListener;
    public GenCheckBoxListener checkBoxListener;
    public int numberOffsetY;
    public int numberColor = 0xff000000;
    public int numberSize = 18;
    public boolean numberBold;
    public int buttonOffsetY;
    public int buttonWidth = 280;
    public int buttonHeight = 46;
    public String buttonImage;
    public String checkedImage;
    public String uncheckedImage;
    public String privacy = "";
    public int privacySize = 10;
    public int privacyColor = 0xff808080;
    public int privacyOffsetY;
    public int themeId;

    public static class Builder {
        private final GenAuthThemeConfig c = new GenAuthThemeConfig();

        public Builder setAuthPageWindowMode(int width, int height) {
            c.width = width;
            c.height = height;
            return this;
        }

        public Builder setAuthContentView(View view) {
            c.contentView = view;
            return this;
        }

        public Builder setGenBackPressedListener(GenBackPressedListener listener) {
            c.backListener = listener;
            return this;
        }

        public Builder setNumFieldOffsetY(int y) {
            c.numberOffsetY = y;
            return this;
        }

        public Builder setNumberColor(int color) {
            c.numberColor = color;
            return this;
        }

        public Builder setNumberSize(int size, boolean bold) {
            c.numberSize = size;
            c.numberBold = bold;
            return this;
        }

        public Builder setLogBtnOffsetY(int y) {
            c.buttonOffsetY = y;
            return this;
        }

        public Builder setLogBtn(int width, int height) {
            c.buttonWidth = width;
            c.buttonHeight = height;
            return this;
        }

        public Builder setLogBtnImgPath(String drawableName) {
            c.buttonImage = drawableName;
            return this;
        }

        /**
         * The width and height are ignored in this stub, while the CMCC SDK uses them to size the
         * check box.
         */
        public Builder setCheckBoxImgPath(String checked, String unchecked, int width, int height) {
            c.checkedImage = checked;
            c.uncheckedImage = unchecked;
            return this;
        }

        /** The text, with "$$运营商条款$$" standing for the operator's terms, then clause names and links. */
        public Builder setPrivacyAlignment(String text, String clause1, String url1, String clause2, String url2,
                                           String clause3, String url3, String clause4, String url4) {
            // Only the text is kept; the clause names and their links, which the CMCC SDK shows as
            // terms the user can tap, are ignored here.
            c.privacy = text;
            return this;
        }

        /**
         * Only the size is kept in this stub; the two colours, centring and bold flag are ignored.
         */
        public Builder setPrivacyText(int size, int color1, int color2, boolean center, boolean bold) {
            c.privacySize = size;
            return this;
        }

        public Builder setClauseColor(int baseColor, int clauseColor) {
            c.privacyColor = baseColor;
            return this;
        }

        public Builder setPrivacyOffsetY(int y) {
            c.privacyOffsetY = y;
            return this;
        }

        public Builder setWindowBottom(int bottom) {
            return this;
        }

        public Builder setCheckTipText(String tip) {
            return this;
        }

        public Builder setAuthPageWindowOffset(int x, int y) {
            return this;
        }

        public Builder setGenCheckBoxListener(GenCheckBoxListener listener) {
            c.checkBoxListener = listener;
            return this;
        }

        public Builder setThemeId(int themeId) {
            c.themeId = themeId;
            return this;
        }

        public GenAuthThemeConfig build() {
            return c;
        }
    }
}
