/*
 * Process-wide SDK state in one lazily created instance. It offers plain getters and setters over
 * the configured ids, the channel, the init answer and the current user, plus two flags. Nothing
 * here validates or persists anything. Each field stays null or false until it is set, and release
 * clears only the user and the login flag.
 */
package com.zensatra.sdk.core;

import com.zensatra.sdk.entity.ChannelEntity;
import com.zensatra.sdk.entity.InitEntity;
import com.zensatra.sdk.entity.SDKEntity;
import com.zensatra.sdk.entity.UserEntity;

/**
 * The SDK's state: the game's ids, the channel, the init answer and the logged-in user.
 */
public class JZInfo {

    private static JZInfo mInstance;
    private SDKEntity mSdkInfo;
    private ChannelEntity mChannelInfo;
    private InitEntity mInitInfo;
    private UserEntity mUserInfo;
    /**
     * Both flags are set only by callers; nothing in this class ties them to the entity fields.
     */
    private boolean mIsInited = false;
    private boolean mIsLogined = false;

    /**
     * Synchronized so that threads racing on the first call still share one instance.
     */
    public static synchronized JZInfo getInstance() {
        if (mInstance == null) {
            mInstance = new JZInfo();
        }
        return mInstance;
    }

    public SDKEntity getSdkInfo() {
        return mSdkInfo;
    }

    public void setSdkInfo(SDKEntity sdkInfo) {
        mSdkInfo = sdkInfo;
    }

    public ChannelEntity getChannelInfo() {
        return mChannelInfo;
    }

    public void setChannelInfo(ChannelEntity channelInfo) {
        mChannelInfo = channelInfo;
    }

    public InitEntity getInitInfo() {
        return mInitInfo;
    }

    public void setInitInfo(InitEntity initInfo) {
        mInitInfo = initInfo;
    }

    public UserEntity getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(UserEntity userInfo) {
        mUserInfo = userInfo;
    }

    public boolean getIsInited() {
        return mIsInited;
    }

    public void setIsInited(boolean isInited) {
        mIsInited = isInited;
    }

    public boolean getIsLogined() {
        return mIsLogined;
    }

    public void setIsLogined(boolean isLogined) {
        mIsLogined = isLogined;
    }

    /**
     * Ends the login session only; the init stays.
     */
    public void release() {
        mUserInfo = null;
        mIsLogined = false;
    }
}
