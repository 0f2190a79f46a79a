package com.huawei.wallet.hmspass.service;

import com.huawei.wallet.hmspass.service.IpassModifyNFCCardImpl;
import com.huawei.wallet.hmspass.service.WalletPassApiResponse;

/**
 * The wallet app's pass service, bound by WalletPassApi.
 */
interface IHwWalletHmsPassAidlInterface {
    WalletPassApiResponse canAddPass(String appid, String passType);

    WalletPassApiResponse addPass(String hwPassData);

    WalletPassApiResponse requireAccessToken(String passTypeId);

    WalletPassApiResponse requireAccessCardSec(String passTypeId, String passId, String sign);

    void modifyNFCCard(String passTypeId, String passId, String cardParams, String reason, String sign, IpassModifyNFCCardImpl callBack);
}
