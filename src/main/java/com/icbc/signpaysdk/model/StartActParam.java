/*
 * Gson target for the gateway reply; field names match the JSON keys exactly, hence the
 * underscores. The nested bean holds return code, message and two client strings. A missing key
 * leaves its field null, so getResponse_biz_content can return null.
 */
package com.icbc.signpaysdk.model;

/**
 * 支付网关的应答（Gson）
 */
public class StartActParam {

    private ContentBean response_biz_content;

    public ContentBean getResponse_biz_content() {
        return response_biz_content;
    }

    public static class ContentBean {

        private String return_code;
        private String return_msg;
        private String tranDataClient;
        private String merSignMsgClient;

        public String getReturn_code() {
            return return_code;
        }

        public String getReturn_msg() {
            return return_msg;
        }

        public String getTranDataClient() {
            return tranDataClient;
        }

        public String getMerSignMsgClient() {
            return merSignMsgClient;
        }
    }
}
