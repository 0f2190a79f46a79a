/*
 * Return code strings that the SDK sets itself before it reaches the wallet service.
 */
package com.hw.passsdk;

public class PassSdkReturnCode {
    public final static String RETURN_OK = "0";
    public final static String RETURN_HAD_NOT_INSTALL_WALLET_APK = "9";  //未安装钱包应用

}
