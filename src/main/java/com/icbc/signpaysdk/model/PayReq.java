/*
 * Mutable holder for the four order fields that ICBCLaunchAppServices sends as query parameters of
 * the same names. checkOrderData rejects the order if any of them is null or empty. The
 * underscored names match the parameter names app_id and msg_id.
 */
package com.icbc.signpaysdk.model;

/**
 * 支付订单
 */
public class PayReq {

    private String interfaceName;
    private String interfaceVersion;
    private String app_id;
    private String msg_id;

    public String getInterfaceName() {
        return interfaceName;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public String getInterfaceVersion() {
        return interfaceVersion;
    }

    public void setInterfaceVersion(String interfaceVersion) {
        this.interfaceVersion = interfaceVersion;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }
}
