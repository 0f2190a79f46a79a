package com.huawei.wallet.hmspass.service;

parcelable WalletPassApiResponse;
