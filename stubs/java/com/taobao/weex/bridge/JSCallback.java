package com.taobao.weex.bridge;

/**
 * Stand-in for the uni-app runtime's callback into the calling page.
 */
public interface JSCallback {
    void invoke(Object data);
}
