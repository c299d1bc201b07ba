/*
 * Receives the payment outcome: onErr with an error type, or onResp with code, message and order
 * number.
 */
package com.icbc.signpaysdk;

import com.icbc.signpaysdk.model.PayResp;
import com.icbc.signpaysdk.model.ReqErr;

/**
 * 支付结果回调，由 ICBCSIGNAPI.handleIntent 调用
 */
public interface IPayEventHandler {

    void onErr(ReqErr err);

    void onResp(PayResp resp);
}
