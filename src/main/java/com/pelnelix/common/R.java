package com.pelnelix.common;

public final class R {
    public static final class attr {
        public static final int extraInformation = 2130771968;
    }
    public static final class drawable {
        public static final int ic_launcher = 2130837606;
    }
    public static final class id {
        public static final int dummy = 2131427403;
    }
    public static final class layout {
        public static final int dummy = 2130903052;
    }
    public static final class menu {
        public static final int dummy = 2131361794;
    }
    public static final class raw {
        public static final int dummy = 2130968592;
    }
    public static final class string {
        public static final int app_name = 2131034112;
    }
    public static final class style {
        public static final int AppBaseTheme = 2131099648;
        public static final int AppTheme = 2131099649;
    }
    public static final class styleable {
        public static final int[] MyCustomView = {16842904, 16843087, 2130771968};
        public static final int MyCustomView_android_text = 1;
        public static final int MyCustomView_android_textColor = 0;
        public static final int MyCustomView_extraInformation = 2;
    }
}
