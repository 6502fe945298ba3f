/*
 * Fixed app-wide settings, grouped in nested classes by use.
 */
package com.pelvelin.catchdoll.core;

public class KLConstants {

    public static class Config {
        /**
         * 首页轮播图自动翻页间隔(毫秒)
         */
        public static final int CONFIG_APP_BANNER_AUTO_TIME = 3000;
    }
}
