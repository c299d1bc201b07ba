/*
 * Base service address for the signing SDK, plus a mode enum with one value.
 */
package com.icbc.financesign.constants;

/**
 * 服务地址
 */
public class UrlConstans {

    public static final String URL_SERVICE = "https://finance.example/financesign/";

    public enum ModeType {
        PRODUCT
    }
}
