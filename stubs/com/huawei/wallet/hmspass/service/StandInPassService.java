/*
 * Keeps added passes in memory under random UUID ids and answers the wallet pass service's calls
 * from them. install registers the wallet package and routes its service binding to a given
 * binder.
 */
package com.huawei.wallet.hmspass.service;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Base64;

import com.hw.passsdk.CheckInstallApk;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the wallet app's pass service, which can't be had here; test class path only.
 * It keeps passes in memory and answers as another process would: its binder gives no local
 * interface, so every call crosses as Parcels.
 */
public class StandInPassService extends IHwWalletHmsPassAidlInterface.Stub {
    private static final String ACTION_NAME = "com.huawei.wallet.hmspass.action.CALL_AIDL_SERVICE";
    private static final String NO_SUCH_PASS = "90001";
    private final Map<String, byte[]> passes = new HashMap<>();

    /**
     * Installs the wallet app in the Robolectric host and answers its pass service's binding with
     * service.
     */
    public static void install(Application app, IBinder service) {
        PackageInfo wallet = new PackageInfo();
        wallet.packageName = CheckInstallApk.WALLET_PACKAGE_NAME;
        shadowOf(app.getPackageManager()).installPackage(wallet);
        Intent intent = new Intent(ACTION_NAME).setPackage(CheckInstallApk.WALLET_PACKAGE_NAME);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(CheckInstallApk.WALLET_PACKAGE_NAME, StandInPassService.class.getName()), service);
    }

    @Override
    public IInterface queryLocalInterface(String descriptor) {
        // Always null, unlike Binder, where the interface attached by an AIDL Stub is returned for
        // its own descriptor.
        return null;
    }

    @Override
    public WalletPassApiResponse canAddPass(String appid, String passType) throws RemoteException {
        if (isEmpty(appid) || isEmpty(passType)) {
            return response("90002", "appid and passType are required");
        }
        return response("0", null);
    }

    @Override
    public WalletPassApiResponse addPass(String hwPassData) throws RemoteException {
        String passId = UUID.randomUUID().toString();
        passes.put(passId, Base64.decode(hwPassData, Base64.DEFAULT));
        WalletPassStaus status = new WalletPassStaus();
        status.setPassId(passId);
        status.setStatus("added");
        WalletPassApiResponse response = response("0", null);
        response.setPassIdList(Collections.singletonList(status));
        return response;
    }

    @Override
    public WalletPassApiResponse requireAccessToken(String passTypeId) throws RemoteException {
        WalletPassApiResponse response = response("0", null);
        response.setAccessToken(UUID.randomUUID().toString());
        return response;
    }

    @Override
    public WalletPassApiResponse requireAccessCardSec(String passTypeId, String passId, String sign) throws RemoteException {
        if (!passes.containsKey(passId)) {
            return response(NO_SUCH_PASS, "no pass with id " + passId);
        }
        WalletPassApiResponse response = response("0", null);
        response.setTempAccessSec(UUID.randomUUID().toString());
        return response;
    }

    @Override
    public void modifyNFCCard(String passTypeId, String passId, String cardParams, String reason, String sign,
                              IpassModifyNFCCardImpl callBack) throws RemoteException {
        if (!passes.containsKey(passId)) {
            callBack.modifyCallBack(response(NO_SUCH_PASS, "no pass with id " + passId));
            return;
        }
        WalletPassApiResponse response = response("0", null);
        response.setCardParams(cardParams);
        callBack.modifyCallBack(response);
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static WalletPassApiResponse response(String returnCode, String returnRes) {
        WalletPassApiResponse response = new WalletPassApiResponse();
        response.setReturnCode(returnCode);
        response.setReturnRes(returnRes);
        return response;
    }
}
