package org.acra.mail;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int font = 0x7f0401e7;
        public static final int fontProviderAuthority = 0x7f0401e9;
        public static final int fontProviderCerts = 0x7f0401ea;
        public static final int fontProviderFetchStrategy = 0x7f0401eb;
        public static final int fontProviderFetchTimeout = 0x7f0401ec;
        public static final int fontProviderPackage = 0x7f0401ed;
        public static final int fontProviderQuery = 0x7f0401ee;
        public static final int fontStyle = 0x7f0401f0;
        public static final int fontWeight = 0x7f0401f2;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 0x7f050000;

        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 0x7f060269;
        public static final int notification_icon_bg_color = 0x7f06026a;
        public static final int ripple_material_light = 0x7f060276;
        public static final int secondary_text_default_material_light = 0x7f060278;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 0x7f0702fe;
        public static final int compat_button_inset_vertical_material = 0x7f0702ff;
        public static final int compat_button_padding_horizontal_material = 0x7f070300;
        public static final int compat_button_padding_vertical_material = 0x7f070301;
        public static final int compat_control_corner_material = 0x7f070302;
        public static final int notification_action_icon_size = 0x7f0704eb;
        public static final int notification_action_text_size = 0x7f0704ec;
        public static final int notification_big_circle_margin = 0x7f0704ed;
        public static final int notification_content_margin_start = 0x7f0704ee;
        public static final int notification_large_icon_height = 0x7f0704ef;
        public static final int notification_large_icon_width = 0x7f0704f0;
        public static final int notification_main_column_padding_top = 0x7f0704f1;
        public static final int notification_media_narrow_margin = 0x7f0704f2;
        public static final int notification_right_icon_size = 0x7f0704f3;
        public static final int notification_right_side_padding_top = 0x7f0704f4;
        public static final int notification_small_icon_background_padding = 0x7f0704f5;
        public static final int notification_small_icon_size_as_large = 0x7f0704f6;
        public static final int notification_subtext_size = 0x7f0704f7;
        public static final int notification_top_pad = 0x7f0704f8;
        public static final int notification_top_pad_large_text = 0x7f0704f9;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 0x7f080536;
        public static final int notification_bg = 0x7f080537;
        public static final int notification_bg_low = 0x7f080538;
        public static final int notification_bg_low_normal = 0x7f080539;
        public static final int notification_bg_low_pressed = 0x7f08053a;
        public static final int notification_bg_normal = 0x7f08053b;
        public static final int notification_bg_normal_pressed = 0x7f08053c;
        public static final int notification_icon_background = 0x7f08053d;
        public static final int notification_template_icon_bg = 0x7f08053e;
        public static final int notification_template_icon_low_bg = 0x7f08053f;
        public static final int notification_tile_bg = 0x7f080540;
        public static final int notify_panel_notification_icon_bg = 0x7f080541;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_container = 0x7f0b0078;
        public static final int action_divider = 0x7f0b007a;
        public static final int action_image = 0x7f0b007b;
        public static final int action_text = 0x7f0b0081;
        public static final int actions = 0x7f0b0082;
        public static final int async = 0x7f0b00ae;
        public static final int blocking = 0x7f0b00be;
        public static final int chronometer = 0x7f0b0127;
        public static final int forever = 0x7f0b019b;
        public static final int icon = 0x7f0b01c5;
        public static final int icon_group = 0x7f0b01c6;
        public static final int info = 0x7f0b01f0;
        public static final int italic = 0x7f0b01f6;
        public static final int line1 = 0x7f0b0218;
        public static final int line3 = 0x7f0b0219;
        public static final int normal = 0x7f0b026f;
        public static final int notification_background = 0x7f0b0271;
        public static final int notification_main_column = 0x7f0b0272;
        public static final int notification_main_column_container = 0x7f0b0273;
        public static final int right_icon = 0x7f0b02a6;
        public static final int right_side = 0x7f0b02a7;
        public static final int tag_transition_group = 0x7f0b0312;
        public static final int text = 0x7f0b031c;
        public static final int text2 = 0x7f0b031d;
        public static final int time = 0x7f0b032d;
        public static final int title = 0x7f0b032e;

        private id() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 0x7f0c0046;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 0x7f0e0093;
        public static final int notification_action_tombstone = 0x7f0e0094;
        public static final int notification_template_custom_big = 0x7f0e009b;
        public static final int notification_template_icon_group = 0x7f0e009c;
        public static final int notification_template_part_chronometer = 0x7f0e00a0;
        public static final int notification_template_part_time = 0x7f0e00a1;

        private layout() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 0x7f130146;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 0x7f140380;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f140381;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f140383;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f140386;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f140388;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f1404ff;
        public static final int Widget_Compat_NotificationActionText = 0x7f140500;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] FontFamily = {
                0x7f0401e9, 0x7f0401ea, 0x7f0401eb, 0x7f0401ec,
                0x7f0401ed, 0x7f0401ee, 0x7f0401ef
        };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int FontFamily_fontProviderSystemFontFamily = 6;

        public static final int[] FontFamilyFont = {
                android.R.attr.font, android.R.attr.fontWeight,
                android.R.attr.fontStyle, android.R.attr.ttcIndex,
                android.R.attr.fontVariationSettings, R.attr.font,
                R.attr.fontStyle, 0x7f0401f1,
                R.attr.fontWeight, 0x7f04051d
        };

        private styleable() {
        }
    }
}
