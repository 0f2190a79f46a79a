/*
 * Exercises WalletPassApi end to end under Robolectric, with StandInPassService installed as the
 * wallet's pass service. Calls that bind go through offMain, so the worker thread can wait while
 * the main looper delivers the connection. The tests cover each call's answer, modifyNFCCard's
 * callback path, binding and unbinding, and the codes returned when the wallet is missing, the
 * binding can't finish, or the service throws.
 */
package com.hw.passsdk;

import android.app.Application;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;

import com.huawei.wallet.hmspass.service.IpassModifyNFCCardImpl;
import com.huawei.wallet.hmspass.service.StandInPassService;
import com.huawei.wallet.hmspass.service.WalletPassApiResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletPassApiTest {
    private Application app;
    private WalletPassApi api;
    /**
     * Written by callBack and read only after the call that triggers it has returned.
     */
    private WalletPassApiResponse callBackResponse;
    /**
     * A Stub so it can be passed as a binder to modifyNFCCard; it keeps only the last response.
     */
    private final IpassModifyNFCCardImpl callBack = new IpassModifyNFCCardImpl.Stub() {
        @Override
        public void modifyCallBack(WalletPassApiResponse response) {
            callBackResponse = response;
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        api = new WalletPassApi(app);
    }

    /** Runs call on a worker thread, as an app must, while the main looper delivers the binding. */
    private <T> T offMain(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        // Polls instead of blocking in get(): this thread runs the main looper, and idling it on
        // each pass is what delivers the connection the worker waits for.
        while (!task.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(1);
        }
        // Any exception from the worker is rethrown here wrapped in an ExecutionException.
        return task.get();
    }

    private String addedPassId() throws Exception {
        String pass = Base64.encodeToString("{\"pass\":1}".getBytes("UTF-8"), Base64.DEFAULT);
        // The first entry's id is one the service has stored, which requireAccessCardSec and
        // modifyNFCCard need in order to find the pass.
        return offMain(() -> api.addPass(pass)).getPassIdList().get(0).getPassId();
    }

    @Test
    public void isInstallWalletApkSeesInstalledPackagesOnly() {
        // Before install no wallet package exists, so the check fails.
        assertFalse(CheckInstallApk.isInstallWalletApk(app, CheckInstallApk.WALLET_PACKAGE_NAME));
        StandInPassService.install(app, new StandInPassService());
        assertTrue(CheckInstallApk.isInstallWalletApk(app, CheckInstallApk.WALLET_PACKAGE_NAME));
        // Only the exact installed package name is recognised.
        assertFalse(CheckInstallApk.isInstallWalletApk(app, "com.huawei.Wallet"));
    }

    @Test
    public void canAddPass() throws Exception {
        StandInPassService.install(app, new StandInPassService());
        assertEquals("0", offMain(() -> api.canAddPass("app1", "pass.type")).getReturnCode());
    }

    @Test
    public void addPassAnswersThePassIdAndStatus() throws Exception {
        StandInPassService.install(app, new StandInPassService());
        // 200 * 1024 = 204800 bytes is accepted, while 204801 bytes gets 90009 in
        // failuresAnswer90009Or90099, so the size limit falls between these two.
        String pass = Base64.encodeToString(new byte[200 * 1024], Base64.DEFAULT);
        WalletPassApiResponse response = offMain(() -> api.addPass(pass));
        assertEquals("0", response.getReturnCode());
        assertEquals(1, response.getPassIdList().size());
        assertNotNull(response.getPassIdList().get(0).getPassId());
        assertEquals("added", response.getPassIdList().get(0).getStatus());
    }

    @Test
    public void requireAccessToken() throws Exception {
        StandInPassService.install(app, new StandInPassService());
        WalletPassApiResponse response = offMain(() -> api.requireAccessToken("pass.type"));
        assertEquals("0", response.getReturnCode());
        assertNotNull(response.getAccessToken());
    }

    @Test
    public void requireAccessCardSecForAnAddedPass() throws Exception {
        StandInPassService.install(app, new StandInPassService());
        String passId = addedPassId();
        WalletPassApiResponse response = offMain(() -> api.requireAccessCardSec("pass.type", passId, "sign"));
        assertEquals("0", response.getReturnCode());
        assertNotNull(response.getTempAccessSec());
    }

    @Test
    public void modifyNFCCardAnswersThroughTheCallBack() throws Exception {
        StandInPassService.install(app, new StandInPassService());
        String passId = addedPassId();
        offMain(() -> {
            api.modifyNFCCard("pass.type", passId, "{\"balance\":5}", "topup", "sign", callBack);
            return null;
        });
        assertEquals("0", callBackResponse.getReturnCode());
        assertEquals("{\"balance\":5}", callBackResponse.getCardParams());
    }

    @Test
    public void disconnectHmsPassServiceUnbindsOnceBound() throws Exception {
        StandInPassService.install(app, new StandInPassService());
        // As on Android, where unbinding doesn't call onServiceDisconnected.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        // Disconnecting before anything is bound must not record an unbind.
        api.disconnectHmsPassService();
        assertEquals(0, shadowOf(app).getUnboundServiceConnections().size());
        offMain(() -> api.canAddPass("app1", "pass.type"));
        // Two disconnects after one binding still give exactly one unbind, so repeating the call
        // does nothing.
        api.disconnectHmsPassService();
        api.disconnectHmsPassService();
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        // A call after disconnecting binds again.
        assertEquals("0", offMain(() -> api.canAddPass("app1", "pass.type")).getReturnCode());
        // Only the new binding is listed, because the first was removed when it was unbound.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
    }

    @Test
    public void aCallThatCannotWaitForTheServiceAnswers90099() throws Exception {
        // Both cases must return rather than hang: on the main thread the connection can never
        // arrive while the call waits.
        StandInPassService.install(app, new StandInPassService());
        // On the main thread, which delivers the connection.
        assertEquals("90099", api.canAddPass("app1", "pass.type").getReturnCode());
        // The service can't be bound.
        shadowOf(app).declareActionUnbindable("com.huawei.wallet.hmspass.action.CALL_AIDL_SERVICE");
        assertEquals("90099", offMain(() -> api.requireAccessToken("pass.type")).getReturnCode());
    }

    @Test
    public void withoutTheWalletEveryCallAnswersPleaseInstall() {
        // Runs first so callBackResponse is set before the array below reads it.
        api.modifyNFCCard("pass.type", "id", "{}", "topup", "sign", callBack);
        for (WalletPassApiResponse response : new WalletPassApiResponse[]{api.canAddPass("app1", "pass.type"),
                api.addPass("AAAA"), api.requireAccessToken("pass.type"),
                api.requireAccessCardSec("pass.type", "id", "sign"), callBackResponse}) {
            assertEquals(PassSdkReturnCode.RETURN_HAD_NOT_INSTALL_WALLET_APK, response.getReturnCode());
            assertEquals("Please install wallet app", response.getReturnRes());
        }
        // A missing wallet is detected before any binding is attempted.
        assertEquals(0, shadowOf(app).getBoundServiceConnections().size());
    }

    @Test
    public void failuresAnswer90009Or90099() throws Exception {
        // The service's calls throw, so a pass refused before the call shows by its own code.
        StandInPassService.install(app, new StandInPassService() {
            @Override
            public WalletPassApiResponse canAddPass(String appid, String passType) throws RemoteException {
                throw new RemoteException("wallet died");
            }

            @Override
            public WalletPassApiResponse addPass(String hwPassData) throws RemoteException {
                throw new RemoteException("wallet died");
            }

            @Override
            public void modifyNFCCard(String passTypeId, String passId, String cardParams, String reason,
                                      String sign, IpassModifyNFCCardImpl callBack) throws RemoteException {
                throw new RemoteException("wallet died");
            }
        });
        // The oversized pass is rejected with 90009 before the service is called, or it would show
        // the RemoteException answer.
        String tooLarge = Base64.encodeToString(new byte[200 * 1024 + 1], Base64.DEFAULT);
        WalletPassApiResponse response = offMain(() -> api.addPass(tooLarge));
        assertEquals("90009", response.getReturnCode());
        response = offMain(() -> api.addPass("not base64!"));
        // The overridden addPass would produce the RemoteException text, so "Exception" shows that
        // the bad Base64 fails before the service is called.
        assertEquals("90099", response.getReturnCode());
        assertEquals("unknow error to Exception", response.getReturnRes());
        response = offMain(() -> api.canAddPass("app1", "pass.type"));
        assertEquals("90099", response.getReturnCode());
        assertEquals("unknow error to RemoteException", response.getReturnRes());
        offMain(() -> {
            api.modifyNFCCard("pass.type", "id", "{}", "topup", "sign", callBack);
            return null;
        });
        assertEquals("90099", callBackResponse.getReturnCode());
    }
}
