package com.icbc.signpaysdk.constants;

/**
 * SDK 常量
 */
public class Constants {

    /** SDK 版本，随 B2C 参数传给工行 */
    public static final String Version = "1.0.0";

    /** 网银 B2C 支付地址，回调给第三方 */
    public String PAY_B2C_URL = "https://pay.example/b2c/pay";
}
