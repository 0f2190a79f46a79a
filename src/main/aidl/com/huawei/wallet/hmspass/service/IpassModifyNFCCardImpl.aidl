package com.huawei.wallet.hmspass.service;

import com.huawei.wallet.hmspass.service.WalletPassApiResponse;

/**
 * Callback through which the wallet's pass service answers modifyNFCCard.
 */
interface IpassModifyNFCCardImpl {
    void modifyCallBack(in WalletPassApiResponse response);
}
