package com.tordaria.ingosdk.android.ingo_image_processor;

public final class R {
    private R(){}

    public static final class color {
        private color() {}

        public static final int colorAccent = 2131099699;
        public static final int colorPrimary = 2131099700;
        public static final int colorPrimaryDark = 2131099701;
    }

    public static final class mipmap {
        private mipmap() {}

        public static final int ing_image_processor_app_icon = 2131623939;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 2131820661;
    }

    public static final class style {
        private style() {}

        public static final int AppTheme = 2131886091;
    }
}
