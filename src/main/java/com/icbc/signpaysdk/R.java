package com.icbc.signpaysdk;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static final int epay_transparent = 2131034217;
    }

    public static final class drawable {
        private drawable() {}

        public static final int alilogo = 2131165272;

        public static final int ic_launcher = 2131165416;

        public static final int icbcdesp = 2131165421;

        public static final int icbclogo = 2131165422;

        public static final int navbar_btn_arrow = 2131165455;

        public static final int navbar_btn_arrow_press = 2131165456;

        public static final int radioselected = 2131165480;

        public static final int radiounselected = 2131165481;

        public static final int selector_button_red_bg = 2131165485;

        public static final int selector_navbar_btn_arrow = 2131165486;

        public static final int selector_navbar_text = 2131165487;

        public static final int shape_navbar_bg = 2131165488;

        public static final int shopicon = 2131165492;

        public static final int wxlogo = 2131165567;
    }

    public static final class id {
        private id() {}

        public static final int btn_back = 2131230839;

        public static final int btn_next = 2131230845;

        public static final int custom_title_layout = 2131230909;

        public static final int iv_alilogo = 2131231074;

        public static final int iv_alipay_checked = 2131231075;

        public static final int iv_alipay_unchecked = 2131231076;

        public static final int iv_icbclogo = 2131231082;

        public static final int iv_icbcpay_checked = 2131231083;

        public static final int iv_icbcpay_unchecked = 2131231084;

        public static final int iv_shopicon = 2131231090;

        public static final int iv_wxpay_checked = 2131231092;

        public static final int iv_wxpay_unchecked = 2131231093;

        public static final int menu_title = 2131231145;

        public static final int rl_alipay = 2131231253;

        public static final int rl_icbcpay = 2131231254;

        public static final int rl_orderdetial = 2131231256;

        public static final int rl_shopinfo = 2131231257;

        public static final int rl_wxpay = 2131231259;

        public static final int tv_bottomline = 2131231416;

        public static final int tv_firstline = 2131231430;

        public static final int tv_orderamount = 2131231435;

        public static final int tv_secondline = 2131231442;

        public static final int tv_shopname = 2131231443;

        public static final int tv_thirdline = 2131231445;
    }

    public static final class layout {
        private layout() {}

        public static final int activity_submit_order_layout = 2131427360;

        public static final int dialog_loading = 2131427420;
    }

    public static final class string {
        private string() {}

        public static final int alipay = 2131755035;

        public static final int btn_back = 2131755041;

        public static final int btn_dopay = 2131755042;

        public static final int net_errormsg = 2131755421;

        public static final int payway = 2131755428;

        public static final int title_paymode = 2131755449;

        public static final int wxpay = 2131755451;
    }

    public static final class style {
        private style() {}

        public static final int ICBCLine = 2131820784;

        public static final int NavBar = 2131820799;

        public static final int NavBarLeftBtn = 2131820800;

        public static final int NavBarTitle = 2131820801;

        public static final int dialog_fullscreen = 2131821300;
    }

    public static final class xml {
        private xml() {}

        public static final int file_paths = 2131951618;
    }
}
