/*
 * Checks under Robolectric that WalletPassApiResponse survives a write to a Parcel and a read
 * through CREATOR. Every string field and the pass status list come back, and a response with
 * nothing set comes back with null fields and a null list.
 */
package com.hw.passsdk;

import android.os.Parcel;

import com.huawei.wallet.hmspass.service.WalletPassApiResponse;
import com.huawei.wallet.hmspass.service.WalletPassStaus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class WalletPassApiResponseTest {

    /**
     * Builds a list entry with the setters, because the test needs no Parcel to create one.
     */
    private static WalletPassStaus status(String passId, String status) {
        WalletPassStaus passStatus = new WalletPassStaus();
        passStatus.setPassId(passId);
        passStatus.setStatus(status);
        return passStatus;
    }

    @Test
    public void parcelCarriesEveryFieldInTheWireOrder() {
        WalletPassApiResponse response = new WalletPassApiResponse();
        response.setReturnCode("0");
        response.setReturnRes("res");
        response.setAccessToken("token");
        response.setTempAccessSec("sec");
        response.setCardParams("params");
        response.setPassIdList(Arrays.asList(status("p1", "added"), status("p2", "removed")));
        Parcel parcel = Parcel.obtain();
        response.writeToParcel(parcel, 0);

        // Rewinding is needed because writing leaves the position at the end; reading the five
        // strings raw pins their order (returnCode, returnRes, accessToken, tempAccessSec,
        // cardParams) ahead of the list.
        parcel.setDataPosition(0);
        for (String expected : new String[]{"0", "res", "token", "sec", "params"}) {
            assertEquals(expected, parcel.readString());
        }
        // Rewind again so CREATOR reads from the first field, not from where the raw reads
        // stopped.
        parcel.setDataPosition(0);
        WalletPassApiResponse read = WalletPassApiResponse.CREATOR.createFromParcel(parcel);
        assertEquals("0", read.getReturnCode());
        assertEquals("res", read.getReturnRes());
        assertEquals("token", read.getAccessToken());
        assertEquals("sec", read.getTempAccessSec());
        assertEquals("params", read.getCardParams());
        List<WalletPassStaus> list = read.getPassIdList();
        // Two entries checked by index show that the list keeps its order as well as its contents.
        assertEquals(2, list.size());
        assertEquals("p1", list.get(0).getPassId());
        assertEquals("added", list.get(0).getStatus());
        assertEquals("p2", list.get(1).getPassId());
        assertEquals("removed", list.get(1).getStatus());
        parcel.recycle();
    }

    @Test
    public void parcelKeepsANullList() {
        Parcel parcel = Parcel.obtain();
        new WalletPassApiResponse().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        WalletPassApiResponse read = WalletPassApiResponse.CREATOR.createFromParcel(parcel);
        assertNull(read.getReturnCode());
        // The read must give null rather than an empty list for a list that was never set.
        assertNull(read.getPassIdList());
        parcel.recycle();
    }
}
