package com.syriria.zige;

public final class Manifest {
    public static final class permission {
        /**
         * Permission name scoped by the app package com.syriria.zige.
         */
        public static final String JPUSH_MESSAGE = "com.syriria.zige.permission.JPUSH_MESSAGE";
    }
}
