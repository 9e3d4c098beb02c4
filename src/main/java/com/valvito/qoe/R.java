package com.valvito.qoe;

public final class R {
    public static final class color {
        public static final int colorAccent = 0x7f010000;
        public static final int colorPrimary = 0x7f010001;
        public static final int colorPrimaryDark = 0x7f010002;
        public static final int transparent = 0x7f010003;
        public static final int white = 0x7f010004;
    }

    public static final class drawable {
        public static final int ic_action_next_item = 0x7f020000;
        public static final int ic_action_previous_item = 0x7f020001;
        public static final int ic_action_remove = 0x7f020002;
        public static final int screen = 0x7f020003;
        public static final int splash_screen = 0x7f020004;
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f030000;
    }

    public static final class string {
        public static final int activity_name = 0x7f040000;
        public static final int app_name = 0x7f040001;
        public static final int launcher_name = 0x7f040002;
    }

    public static final class style {
        public static final int Theme_AppStart = 0x7f050000;
    }

    public static final class xml {
        public static final int config = 0x7f060000;
        public static final int network_security_config = 0x7f060001;
    }
}
