package com.umeng.socialize;

/**
 * Stand-in for the Umeng share SDK's settings. The stand-in sign-in never asks for a second
 * authorisation, so the value is only kept.
 */
public class UMShareConfig {

    private boolean mNeedAuthOnGetUserInfo;

    public void isNeedAuthOnGetUserInfo(boolean need) {
        mNeedAuthOnGetUserInfo = need;
    }
}
