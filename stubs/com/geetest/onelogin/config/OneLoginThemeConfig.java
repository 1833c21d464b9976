// Stand-in for Geetest OneLogin's OneLoginThemeConfig: the look of the auth page. The stand-in shows
// no auth page, so the builder only holds what is set, by setter name.
package com.geetest.onelogin.config;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike the OneLogin SDK's class, whose settings style the auth page the SDK shows, this stub
 * does nothing with what is set: it only keeps each setter's arguments as an array under that
 * setter's name, which get reads back.
 */
public class OneLoginThemeConfig {
    private final Map<String, Object[]> values;

    private OneLoginThemeConfig(Map<String, Object[]> values) {
        this.values = values;
    }

    /** The arguments last given to the builder's setter of that name, or null. */
    public Object[] get(String setter) {
        return values.get(setter);
    }

    public static class Builder {
        private final Map<String, Object[]> values = new HashMap<String, Object[]>();

        private Builder set(String setter, Object... args) {
            values.put(setter, args);
            return this;
        }

        public Builder setDialogTheme(boolean isDialog, int width, int height, int x, int y, boolean isBottom, boolean isWebViewDialog) {
            return set("setDialogTheme", isDialog, width, height, x, y, isBottom, isWebViewDialog);
        }

        public Builder setAuthBGImgPath(String path) {
            return set("setAuthBGImgPath", path);
        }

        public Builder setAuthNavReturnImgView(String img, int width, int height, boolean hidden, int offsetX) {
            return set("setAuthNavReturnImgView", img, width, height, hidden, offsetX);
        }

        public Builder setLogoImgView(String img, int width, int height, boolean hidden, int offsetY, int offsetYB, int offsetX) {
            return set("setLogoImgView", img, width, height, hidden, offsetY, offsetYB, offsetX);
        }

        public Builder setAuthNavLayout(int color, int height, boolean transparent, boolean gone) {
            return set("setAuthNavLayout", color, height, transparent, gone);
        }

        public Builder setSloganView(int color, int size, int offsetY, int offsetYB, int offsetX) {
            return set("setSloganView", color, size, offsetY, offsetYB, offsetX);
        }

        public Builder setNumberView(int color, int size, int offsetY, int offsetYB, int offsetX) {
            return set("setNumberView", color, size, offsetY, offsetYB, offsetX);
        }

        public Builder setNumberViewTypeface(Typeface typeface) {
            return set("setNumberViewTypeface", typeface);
        }

        public Builder setSwitchView(String text, int color, int size, boolean hidden, int offsetY, int offsetYB, int offsetX) {
            return set("setSwitchView", text, color, size, hidden, offsetY, offsetYB, offsetX);
        }

        public Builder setLogBtnLayout(String img, String uncheckedImg, int width, int height, int offsetY, int offsetYB, int offsetX) {
            return set("setLogBtnLayout", img, uncheckedImg, width, height, offsetY, offsetYB, offsetX);
        }

        public Builder setLogBtnTextView(String text, int color, int size) {
            return set("setLogBtnTextView", text, color, size);
        }

        public Builder setLogBtnLoadingView(String img, int width, int height, int offsetRight) {
            return set("setLogBtnLoadingView", img, width, height, offsetRight);
        }

        public Builder setPrivacyCheckBox(String unchecked, String checked, boolean defaultChecked, int width, int height, int offsetY, int marginRight) {
            return set("setPrivacyCheckBox", unchecked, checked, defaultChecked, width, height, offsetY, marginRight);
        }

        public Builder setPrivacyLayout(int width, int offsetY, int offsetYB, int offsetX, boolean useNormalWebActivity) {
            return set("setPrivacyLayout", width, offsetY, offsetYB, offsetX, useNormalWebActivity);
        }

        public Builder setPrivacyClauseView(int baseColor, int clauseColor, int size) {
            return set("setPrivacyClauseView", baseColor, clauseColor, size);
        }

        public Builder setWebNavReturnImgView(String img, int width, int height, int offset, boolean hidden, int offset2) {
            return set("setWebNavReturnImgView", img, width, height, offset, hidden, offset2);
        }

        public Builder setPrivacyClauseTextStrings(String... texts) {
            return set("setPrivacyClauseTextStrings", (Object[]) texts);
        }

        public Builder setPrivacyAddFrenchQuotes(boolean add) {
            return set("setPrivacyAddFrenchQuotes", add);
        }

        public Builder setPrivacyTextGravity(int gravity) {
            return set("setPrivacyTextGravity", gravity);
        }

        public Builder setProtocolShakeStyle(ProtocolShakeStyle style) {
            return set("setProtocolShakeStyle", style);
        }

        public OneLoginThemeConfig build() {
            return new OneLoginThemeConfig(new HashMap<String, Object[]>(values));
        }
    }
}
