/*
 * Holds fixed int constants grouped by kind into nested classes (attributes, booleans, colours,
 * dimensions, drawables, view ids, integers, layouts, strings and styles), plus Styleable arrays
 * that collect attribute values. Each int field is a compile-time constant, so Java inlines its
 * value into every class that reads it, and a changed value takes effect there only after those
 * classes are recompiled. The Styleable index constants are positions into its arrays, which ties
 * each array to the Attr values it holds.
 */
package com.youku.analytics;

public final class ResIds {

    /**
     * Each value here reappears inside a Styleable array: fontProviderAuthority through
     * fontProviderFetchTimeout fill FontFamily, and fontStyle, font and fontWeight fill the last
     * three slots of FontFamilyFont.
     */
    public static final class Attr {
        public static final int font = 2130772205;
        public static final int fontProviderAuthority = 2130772198;
        public static final int fontProviderCerts = 2130772201;
        public static final int fontProviderFetchStrategy = 2130772202;
        public static final int fontProviderFetchTimeout = 2130772203;
        public static final int fontProviderPackage = 2130772199;
        public static final int fontProviderQuery = 2130772200;
        public static final int fontStyle = 2130772204;
        public static final int fontWeight = 2130772206;
    }

    public static final class Bool {
        public static final int abc_action_bar_embed_tabs = 2131427328;
    }

    /**
     * Four colour constants, all distinct and none reused by another class in this file.
     */
    public static final class Color2 {
        public static final int notification_action_color_filter = 2131492864;
        public static final int notification_icon_bg_color = 2131492929;
        public static final int ripple_material_light = 2131492991;
        public static final int secondary_text_default_material_light = 2131492993;
    }

    /**
     * Values are not in declaration order; notification_right_side_padding_top, at 2131296321, is
     * the smallest, so constants must be looked up by name, not by position.
     */
    public static final class Dimen {
        public static final int compat_button_inset_horizontal_material = 2131296388;
        public static final int compat_button_inset_vertical_material = 2131296389;
        public static final int compat_button_padding_horizontal_material = 2131296390;
        public static final int compat_button_padding_vertical_material = 2131296391;
        public static final int compat_control_corner_material = 2131296392;
        public static final int notification_action_icon_size = 2131296426;
        public static final int notification_action_text_size = 2131296427;
        public static final int notification_big_circle_margin = 2131296428;
        public static final int notification_content_margin_start = 2131296323;
        public static final int notification_large_icon_height = 2131296429;
        public static final int notification_large_icon_width = 2131296430;
        public static final int notification_main_column_padding_top = 2131296324;
        public static final int notification_media_narrow_margin = 2131296325;
        public static final int notification_right_icon_size = 2131296431;
        public static final int notification_right_side_padding_top = 2131296321;
        public static final int notification_small_icon_background_padding = 2131296432;
        public static final int notification_small_icon_size_as_large = 2131296433;
        public static final int notification_subtext_size = 2131296434;
        public static final int notification_top_pad = 2131296435;
        public static final int notification_top_pad_large_text = 2131296436;
    }

    /**
     * notification_template_icon_bg and notification_template_icon_low_bg sit apart from the run
     * 2130837689 to 2130837698 that covers the other ten.
     */
    public static final class Drawable2 {
        public static final int notification_action_background = 2130837689;
        public static final int notification_bg = 2130837690;
        public static final int notification_bg_low = 2130837691;
        public static final int notification_bg_low_normal = 2130837692;
        public static final int notification_bg_low_pressed = 2130837693;
        public static final int notification_bg_normal = 2130837694;
        public static final int notification_bg_normal_pressed = 2130837695;
        public static final int notification_icon_background = 2130837696;
        public static final int notification_template_icon_bg = 2130837864;
        public static final int notification_template_icon_low_bg = 2130837865;
        public static final int notification_tile_bg = 2130837697;
        public static final int notify_panel_notification_icon_bg = 2130837698;
    }

    /**
     * Every value in this class is distinct, so a value maps back to exactly one name; adding an
     * id that reuses a value would break that.
     */
    public static final class Id {
        public static final int action_container = 2131558603;
        public static final int action_divider = 2131558610;
        public static final int action_image = 2131558604;
        public static final int action_text = 2131558605;
        public static final int actions = 2131558619;
        public static final int async = 2131558462;
        public static final int blocking = 2131558463;
        public static final int chronometer = 2131558615;
        public static final int forever = 2131558464;
        public static final int icon = 2131558489;
        public static final int icon_group = 2131558620;
        public static final int info = 2131558616;
        public static final int italic = 2131558465;
        public static final int line1 = 2131558407;
        public static final int line3 = 2131558408;
        public static final int normal = 2131558423;
        public static final int notification_background = 2131558617;
        public static final int notification_main_column = 2131558612;
        public static final int notification_main_column_container = 2131558611;
        public static final int right_icon = 2131558618;
        public static final int right_side = 2131558613;
        public static final int text = 2131558413;
        public static final int text2 = 2131558414;
        public static final int time = 2131558614;
        public static final int title = 2131558415;
    }

    public static final class IntegerRes {
        public static final int status_bar_notification_info_maxnum = 2131623943;
    }

    public static final class Layout {
        public static final int notification_action = 2130968625;
        public static final int notification_action_tombstone = 2130968626;
        public static final int notification_template_custom_big = 2130968633;
        public static final int notification_template_icon_group = 2130968634;
        public static final int notification_template_part_chronometer = 2130968638;
        public static final int notification_template_part_time = 2130968639;
    }

    public static final class StringRes {
        public static final int status_bar_notification_info_overflow = 2131230740;
    }

    /**
     * Every value here is distinct; TextAppearance_Compat_Notification_Line2 lies outside the
     * 2131361933 to 2131361942 span of the other six.
     */
    public static final class Style {
        public static final int TextAppearance_Compat_Notification = 2131361933;
        public static final int TextAppearance_Compat_Notification_Info = 2131361934;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131362061;
        public static final int TextAppearance_Compat_Notification_Time = 2131361937;
        public static final int TextAppearance_Compat_Notification_Title = 2131361939;
        public static final int Widget_Compat_NotificationActionContainer = 2131361941;
        public static final int Widget_Compat_NotificationActionText = 2131361942;
    }

    /**
     * Each array lists its values in ascending order, and each index constant below gives where a
     * given Attr value sits; for example FontFamily_fontProviderCerts is 3, and FontFamily[3] is
     * 2130772201, which equals Attr.fontProviderCerts. Unlike the int fields, the arrays are not
     * inlined into readers, and final fixes only the reference, not the elements.
     */
    public static final class Styleable {
        /**
         * Changing an Attr value or reordering this array means updating the matching FontFamily_
         * index constant, or the index will point at a different attribute.
         */
        public static final int[] FontFamily = {2130772198, 2130772199, 2130772200, 2130772201, 2130772202, 2130772203};
        /**
         * Slots 3 to 5 equal Attr.fontStyle, Attr.font and Attr.fontWeight, matched by the indices
         * 3, 4 and 5 below; slots 0 to 2 have no index constant in this class.
         */
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 2130772204, 2130772205, 2130772206};
        public static final int FontFamilyFont_font = 4;
        public static final int FontFamilyFont_fontStyle = 3;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 3;
        public static final int FontFamily_fontProviderFetchStrategy = 4;
        public static final int FontFamily_fontProviderFetchTimeout = 5;
        public static final int FontFamily_fontProviderPackage = 1;
        public static final int FontFamily_fontProviderQuery = 2;
    }
}
