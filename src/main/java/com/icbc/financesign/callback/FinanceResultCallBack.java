/*
 * Host callback; the signing page's proxy calls exactly one of these on the main thread.
 */
package com.icbc.financesign.callback;

import com.icbc.financesign.bean.SignResultVO;

/**
 * 签约结果回调，由接入方实现
 */
public interface FinanceResultCallBack {

    void onSuccess(SignResultVO signResultVO);

    void onError(SignResultVO signResultVO);
}
