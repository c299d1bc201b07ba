package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.UniSDKInstance;

/**
 * Stand-in for the uni-app runtime's native module base: the host sets the page instance.
 */
public abstract class UniModule {

    public UniSDKInstance mUniSDKInstance;
}
