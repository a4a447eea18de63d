package de.hdodenhof.circleimageview;

public final class R {
    public static final class attr {
        public static final int civ_border_color = 2130771981;
        public static final int civ_border_overlay = 2130771982;
        public static final int civ_border_width = 2130771980;
        public static final int civ_fill_color = 2130771983;
    }

    public static final class styleable {
        public static final int[] CircleImageView = {R.attr.civ_border_width, R.attr.civ_border_color, R.attr.civ_border_overlay, R.attr.civ_fill_color};
        public static final int CircleImageView_civ_border_color = 1;
        public static final int CircleImageView_civ_border_overlay = 2;
        public static final int CircleImageView_civ_border_width = 0;
        public static final int CircleImageView_civ_fill_color = 3;
    }
}
