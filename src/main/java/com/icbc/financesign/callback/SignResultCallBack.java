package com.icbc.financesign.callback;

/**
 * 签名结果回调（FinanceManager 只保存它，SDK 内无调用）
 */
public interface SignResultCallBack {
}
