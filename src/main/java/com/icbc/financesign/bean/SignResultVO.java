package com.icbc.financesign.bean;

/**
 * 签约结果
 */
public class SignResultVO {

    public String tranCode;//结果码
    public String tranMsg;//结果信息
}
