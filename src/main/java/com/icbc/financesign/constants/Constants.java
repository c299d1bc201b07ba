/*
 * Shared constants for the signing SDK; the one value ends with a space.
 */
package com.icbc.financesign.constants;

public class Constants {

    //签约页面UA前缀
    public static final String WEBVIEW_UA = "FinanceSign/1.0 ";
}
