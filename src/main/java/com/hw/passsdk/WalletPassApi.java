/*
 * Client for the wallet app's pass service, reached over an AIDL binder. Each public call first
 * checks that the wallet package is installed, then binds to the service if no interface is held,
 * blocking until the connection arrives, and forwards its arguments to the remote interface.
 * Failures are reported as WalletPassApiResponse codes: 9 for a missing wallet, 90009 for an
 * oversized pass and 90099 for binder or other errors. The binding is kept across calls, the
 * connection callbacks publish it under a static lock, and disconnectHmsPassService releases it.
 */
package com.hw.passsdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.TransactionTooLargeException;
import android.util.Base64;
import android.util.Log;

import com.huawei.wallet.hmspass.service.IHwWalletHmsPassAidlInterface;
import com.huawei.wallet.hmspass.service.IpassModifyNFCCardImpl;
import com.huawei.wallet.hmspass.service.WalletPassApiResponse;

public class WalletPassApi {
    private final static String TAG = WalletPassApi.class.getName();
    private static final String PKG_NAME = "com.huawei.wallet";
    private static final String ACTION_NAME = "com.huawei.wallet.hmspass.action.CALL_AIDL_SERVICE";
    /**
     * Static, so every instance waits and is notified on the same monitor, while each instance
     * keeps its own interface and connection.
     */
    private static Object lock = new Object();
    private Context mContext = null;
    private IHwWalletHmsPassAidlInterface iHwWalletHmsPassAidlInterface;
    /**
     * Turned true only by onServiceConnected; it decides whether disconnectHmsPassService unbinds.
     */
    private boolean isBindHmsPassService = false;

    public WalletPassApi(Context context) {
        // Keeps the application context so that the binding does not hold on to a short-lived
        // Activity.
        mContext = context.getApplicationContext();
    }

    /**
     * Both callbacks update the interface and the bound flag under lock and then call notifyAll,
     * so a thread parked in bindHmsPassService rechecks the interface.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {// 用于监听服务的连接或者断开
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.i(TAG, "onServiceConnected");
            synchronized (lock) {
                iHwWalletHmsPassAidlInterface = IHwWalletHmsPassAidlInterface.Stub.asInterface(iBinder);
                isBindHmsPassService = true;
                lock.notifyAll();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.i(TAG, "onServiceDisconnected");
            synchronized (lock) {
                // Clearing the interface makes the next public call bind again; a thread still
                // waiting in bindHmsPassService wakes, sees null and waits again.
                iHwWalletHmsPassAidlInterface = null;
                isBindHmsPassService = false;
                lock.notifyAll();
            }
        }
    };

    /**
     * Blocks the caller until onServiceConnected delivers the interface. That callback runs on the
     * main thread, so there, as when bindService fails, it returns at once with the interface still
     * null, and the call answers 90099. An interrupt is logged and the wait continues.
     */
    private void bindHmsPassService() {
        Log.i(TAG, "bindHmsPassService enter");
        synchronized (lock) {
            // Binds only when no interface is held, so calls made after a connection reuse it.
            if (iHwWalletHmsPassAidlInterface == null) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    Log.e(TAG, "bindHmsPassService can't wait on the main thread");
                    return;
                }
                Log.i(TAG, "bindHmsPassService begin to bind HmsPass service");
                Intent iService = new Intent();
                iService.setAction(ACTION_NAME);
                iService.setPackage(PKG_NAME);
                // setPackage makes the intent explicit, as bindService requires; BIND_AUTO_CREATE
                // starts the wallet service if it is not running.
                if (!mContext.bindService(iService, serviceConnection, Context.BIND_AUTO_CREATE)) {
                    Log.e(TAG, "bindHmsPassService bindService failed");
                    return;
                }
            }
            while (iHwWalletHmsPassAidlInterface == null) {
                try {
                    Log.i(TAG, "bindHmsPassService iHwWalletHmsPassAidlInterface is null, lock.wait()");
                    // wait releases lock so onServiceConnected can take it and store the
                    // interface; the loop rechecks after spurious wakeups and disconnect
                    // notifications.
                    lock.wait();
                } catch (final InterruptedException e) {
                    Log.e(TAG, "bindHmsPassService InterruptedException");
                }

            }
        }
    }

    public void disconnectHmsPassService() {
        Log.i(TAG, "disconnectHmsPassService enter");
        // Does nothing until a connection has actually been delivered, so calling it before any
        // API call, or twice in a row, changes nothing.
        if (isBindHmsPassService == true) {
            Log.i(TAG, "disconnectHmsPassService isBindHmsPassService " );
            // With the interface cleared, the next public call binds anew.
            mContext.unbindService(serviceConnection);
            isBindHmsPassService = false;
            iHwWalletHmsPassAidlInterface = null;
        }
    }

    public WalletPassApiResponse canAddPass(String appid, String passType) {
        Log.i(TAG, "canAddPass enter");
        WalletPassApiResponse checkResponse = checkPassSdkBusinish();
        // Compares references, which holds because checkPassSdkBusinish stores the RETURN_OK
        // constant itself; a missing wallet returns code 9 before any binding is attempted.
        if (PassSdkReturnCode.RETURN_OK != checkResponse.getReturnCode()) {
            Log.i(TAG, "canAddPass checkResponse.getReturnCode : " + checkResponse.getReturnCode());
            return checkResponse;
        }
        bindHmsPassService();
        // Created before the call so the catch blocks have an object to fill; a successful call
        // replaces it with the remote result.
        WalletPassApiResponse response = new WalletPassApiResponse();
        try {
            response = iHwWalletHmsPassAidlInterface.canAddPass(appid, passType);
        } catch (final RemoteException e) {
            Log.e(TAG, "canAddPass RemoteException");
            response.setReturnCode("90099");
            response.setReturnRes("unknow error to RemoteException");
        } catch (final Exception e) {
            Log.e(TAG, "canAddPass Exception");
            response.setReturnCode("90099");
            response.setReturnRes("unknow error to Exception");
        }
        // A null result from the service is passed back to the caller unchanged; only the log line
        // is skipped.
        if (response != null) {
            Log.i(TAG, "canAddPass code=" + response.getReturnCode());
        }
        return response;
    }

    public WalletPassApiResponse addPass(String hwPassData) {
        Log.i(TAG, "addPass enter");
        WalletPassApiResponse checkResponse = checkPassSdkBusinish();
        if (PassSdkReturnCode.RETURN_OK != checkResponse.getReturnCode()) {
            Log.i(TAG, "addPass checkResponse.getReturnCode : " + checkResponse.getReturnCode());
            return checkResponse;
        }
        bindHmsPassService();
        WalletPassApiResponse response = new WalletPassApiResponse();
        try {
            // The limit applies to the decoded bytes, not the Base64 text: a 307200-character
            // string decodes to 230400 bytes, which is over 204800, so it gets 90009 without a
            // binder call. Malformed Base64 throws IllegalArgumentException and lands in the
            // generic 90099 catch.
            byte[] data = Base64.decode(hwPassData, Base64.DEFAULT);
            if (data.length > 200 * 1024) {
                response = new WalletPassApiResponse();
                response.setReturnCode("90009");
                response.setReturnRes("beyond the scope of pass");
                return response;
            }

            // The original Base64 string, not the decoded bytes, is what goes to the service.
            response = iHwWalletHmsPassAidlInterface.addPass(hwPassData);
        } catch (TransactionTooLargeException e) {
            Log.e(TAG, "addPass TransactionTooLargeException");
            response = new WalletPassApiResponse();
            response.setReturnCode("90009");
            response.setReturnRes("beyond the scope of pass");
        } catch (final RemoteException e) {
            Log.e(TAG, "addPass RemoteException");
            response.setReturnCode("90099");
            response.setReturnRes("unknow error to RemoteException");
        } catch (final Exception e) {
            Log.e(TAG, "addPass Exception");
            response.setReturnCode("90099");
            response.setReturnRes("unknow error to Exception");
        }
        if (response != null) {
            Log.i(TAG, "addPass code=" + response.getReturnCode());
        }
        return response;
    }

    public WalletPassApiResponse requireAccessToken(String passTypeId) {
        Log.i(TAG, "requireAccessToken enter");
        WalletPassApiResponse checkResponse = checkPassSdkBusinish();
        if (PassSdkReturnCode.RETURN_OK != checkResponse.getReturnCode()) {
            return checkResponse;
        }
        // Same install check, binding and 90099 mapping as canAddPass; only the remote method
        // differs.
        bindHmsPassService();
        WalletPassApiResponse response = new WalletPassApiResponse();
        try {
            response = iHwWalletHmsPassAidlInterface.requireAccessToken(passTypeId);
        } catch (final RemoteException e) {
            Log.e(TAG, "requireAccessToken RemoteException");
            response.setReturnCode("90099");
            response.setReturnRes("unknow error to RemoteException");
        } catch (final Exception e) {
            Log.e(TAG, "requireAccessToken Exception");
            response.setReturnCode("90099");
            response.setReturnRes("unknow error to Exception");
        }
        if (response != null) {
            Log.i(TAG, "addPass code=" + response.getReturnCode());
        }

        return response;
    }

    public WalletPassApiResponse requireAccessCardSec(String passTypeId, String passId, String sign) {
        Log.i(TAG, "requireAccessCardSec enter");
        WalletPassApiResponse checkResponse = checkPassSdkBusinish();
        if (PassSdkReturnCode.RETURN_OK != checkResponse.getReturnCode()) {
            return checkResponse;
        }
        bindHmsPassService();
        WalletPassApiResponse response = new WalletPassApiResponse();
        try {
            response = iHwWalletHmsPassAidlInterface.requireAccessCardSec(passTypeId, passId, sign);
        } catch (final RemoteException e) {
            Log.e(TAG, "requireAccessCardSec RemoteException");
            response.setReturnCode("90099");
            response.setReturnRes("unknow error to RemoteException");
        } catch (final Exception e) {
            Log.e(TAG, "requireAccessCardSec Exception");
            response.setReturnCode("90099");
            response.setReturnRes("unknow error to Exception");
        }
        if (response != null) {
            Log.i(TAG, "requireAccessCardSec code=" + response.getReturnCode());
        }
        return response;
    }

    /**
     * The result reaches the caller only through callBack, including the not-installed case. When
     * the binder call throws, callBack gets 90099.
     */
    public void modifyNFCCard(String passTypeId, String passId, String cardParams, String reason, String sign, IpassModifyNFCCardImpl callBack) {
        Log.i(TAG, "requireAccessCardSec enter");
        WalletPassApiResponse checkResponse = checkPassSdkBusinish();
        try {
            if (PassSdkReturnCode.RETURN_OK != checkResponse.getReturnCode()) {
                // If callBack itself throws here, the catch below calls it again with 90099.
                callBack.modifyCallBack(checkResponse);
            } else {
                bindHmsPassService();
                // callBack is handed to the service along with the arguments; no result is read
                // here.
                iHwWalletHmsPassAidlInterface.modifyNFCCard(passTypeId, passId, cardParams, reason, sign, callBack);

            }
        } catch (final RemoteException e) {
            Log.e(TAG, "modifyNFCCard RemoteException");
            modifyCallBackError(callBack, "unknow error to RemoteException");
        } catch (final Exception e) {
            Log.e(TAG, "modifyNFCCard Exception");
            modifyCallBackError(callBack, "unknow error to Exception");
        }
    }

    /**
     * Builds a 90099 response with the given message and delivers it. An exception from the
     * callback is logged and dropped, so the catch blocks of modifyNFCCard do not throw.
     */
    private void modifyCallBackError(IpassModifyNFCCardImpl callBack, String returnRes) {
        WalletPassApiResponse response = new WalletPassApiResponse();
        response.setReturnCode("90099");
        response.setReturnRes(returnRes);
        try {
            callBack.modifyCallBack(response);
        } catch (final Exception e) {
            Log.e(TAG, "modifyNFCCard callBack Exception");
        }
    }

    /**
     * Runs at the start of every public call and returns a fresh response. It gives code 9 with an
     * install prompt when the wallet package is absent, otherwise RETURN_OK, and the package list
     * is scanned anew each time.
     */
    private WalletPassApiResponse checkPassSdkBusinish() {
        Log.i(TAG, "checkPassSdkBusinish enter");
        WalletPassApiResponse response = new WalletPassApiResponse();

        if (!CheckInstallApk.isInstallWalletApk(mContext, CheckInstallApk.WALLET_PACKAGE_NAME)) {
            Log.i(TAG, "checkPassSdkBusinish setReturnCode RETURN_HAD_NOT_INSTALL_WALLET_APK");
            response.setReturnCode(PassSdkReturnCode.RETURN_HAD_NOT_INSTALL_WALLET_APK);
            response.setReturnRes("Please install wallet app");
            return response;
        }

        response.setReturnCode(PassSdkReturnCode.RETURN_OK);
        Log.i(TAG, "checkPassSdkBusinish setReturnCode RETURN_OK");
        return response;
    }
}
