/*
 * Mutable payment result passed to IPayEventHandler.onResp, holding transaction code, message and
 * order number. Its accessors do no checks, so any of them may be null.
 */
package com.icbc.signpaysdk.model;

/**
 * 支付结果
 */
public class PayResp {

    private String tranCode;
    private String tranMsg;
    private String orderNo;

    public String getTranCode() {
        return tranCode;
    }

    public void setTranCode(String tranCode) {
        this.tranCode = tranCode;
    }

    public String getTranMsg() {
        return tranMsg;
    }

    public void setTranMsg(String tranMsg) {
        this.tranMsg = tranMsg;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
