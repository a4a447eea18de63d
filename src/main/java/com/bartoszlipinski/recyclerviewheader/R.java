package com.bartoszlipinski.recyclerviewheader;

public final class R {
    public static final class attr {
        public static final int layoutManager = 2130771984;
        public static final int reverseLayout = 2130771986;
        public static final int spanCount = 2130771985;
        public static final int stackFromEnd = 2130771987;
    }

    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131230729;
    }

    public static final class id {
        public static final int item_touch_helper_previous_elevation = 2131361792;
    }

    public static final class styleable {
        public static final int[] RecyclerView = {16842948, R.attr.layoutManager, R.attr.spanCount, R.attr.reverseLayout, R.attr.stackFromEnd};
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 1;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_spanCount = 2;
        public static final int RecyclerView_stackFromEnd = 4;
    }
}
