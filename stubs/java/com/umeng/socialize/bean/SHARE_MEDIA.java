package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng share SDK's platform names: only WeChat, the one the app signs in with.
 */
public enum SHARE_MEDIA {
    WEIXIN
}
