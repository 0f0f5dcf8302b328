/*
 * Shared constants for the payment SDK: server base addresses, a log tag, a version string, result
 * codes that the result handlers put into PayResultVO.tranCode, and error codes that callers
 * receive through fail callbacks. None of the fields except LogFlag is final, so any code can
 * reassign them at runtime.
 */
package com.icbc.ndf.jft.contants;

public class Constants {

    /**
     * Base addresses for the payment and mobile-bank services; their values are read wherever
     * these fields are used, so reassigning one changes every later request that reads it.
     */
    public static String JFT_SERVER_URL ="https://pay-api.example:9080";
    public static String JFT_SERVER_WALLETRURL ="https://pay-api.example:9080";
    public static   String Start_B2C_WALLET="https://mobile-bank.example";
    public static   String SERVER_URL ="https://mobile-bank.example";

    //打印日志标志
    public static final String LogFlag = "paySDK";

    public static String JFT_VERSION ="8.0.3.1";
    /**
     * The result handlers set JFT_PAY_SUCESS when the SDK reports "1", JFT_PAY_ZHIFUZHONG when it
     * reports "1111", and JFT_PAY_FAIL for any other code or an onErr call.
     */
    public static String  JFT_PAY_SUCESS  ="0000";//支付成功
    public static String  JFT_PAY_ZHIFUZHONG  ="1111";//支付中
    public static String  JFT_PAY_FAIL  ="9999";//支付失败
    /**
     * The handlers use JFT_PAY_CANCEL for SDK code "4" and JFT_PAY_CANCEL2 for SDK code "5".
     */
    public static String  JFT_PAY_CANCEL  ="6666";//支付取消
    public static String  JFT_PAY_CANCEL1  ="6667";//支付取消
    public static String  JFT_PAY_CANCEL2  ="6668";//支付取消
    public static String  JFT_PAY_WX_MINIPROGRAM  ="3333";//微信小程序支付
    //异常提示语
    public static String JFT_PAY_ERROR_01="0001";//必要参数或空
    public static String JFT_PAY_ERROR_02="0002";//数据接口错误
    public static String JFT_PAY_ERROR_03="0003";//网络错误
    public static String JFT_PAY_ERROR_04="0004";//数据格式错误
    public static String JFT_PAY_ERROR_05="0005";//网络数据为空
    public static String JFT_PAY_ERROR_06="0006";//用户取消
    public static String JFT_PAY_ERROR_07="0007";//非工行支付方式
    public static String JFT_PAY_ERROR_10="0010";//认证参数必要参数或空
    public static String JFT_PAY_ERROR_11="0011";//token校验方法已过期
    public static String JFT_PAY_ERROR_12="0012";//用户取消认证
    public static String JFT_PAY_ERROR_13="0013";//调工行form表单失败
    public static String JFT_PAY_ERROR_14="0014";//调工行扫码支付失败
    public static String JFT_PAY_ERROR_15="0015";//唤起工银掌银失败
    public static String JFT_PAY_ERROR_16="0016";//取消支付操作确认（手机银行钱包支付）
    public static String JFT_PAY_ERROR_17="0017";//用户取消（手机银行开通失败后返回）
    public static String JFT_PAY_ERROR_18="0018";//支付中状态确认（聚富通）
    public static String JFT_PAY_ERROR_19="0019";//环境配置参数有问题
    public static String JFT_PAY_ERROR_20="0020";//其他服务器错误
    public static String JFT_PAY_ERROR_21="0021";//通信超时等
    public static String JFT_PAY_ERROR_22="0022";//返回结果解析错误
    public static String JFT_PAY_ERROR_23="0023";//工银融E联手机银行错误码
    public static String JFT_PAY_ERROR_24="0024";//用户取消
    public static String selectYhq = "1";
}
