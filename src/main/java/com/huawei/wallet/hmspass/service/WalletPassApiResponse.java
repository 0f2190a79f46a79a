/*
 * Carries the result of a wallet pass call (a return code and message plus token, card parameter
 * and pass list fields) and crosses process boundaries as an Android Parcelable. The parcel
 * constructor and writeToParcel must handle the fields in the same order, and CREATOR rebuilds
 * instances from that stream.
 */
package com.huawei.wallet.hmspass.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class WalletPassApiResponse implements Parcelable {
    private String returnCode;
    private String returnRes;
    private String cardParams;
    private String accessToken;
    private String tempAccessSec;
    private List<WalletPassStaus> passIdList;

    public WalletPassApiResponse(){

    }

    /**
     * Reads in the exact order writeToParcel writes (returnCode, returnRes, accessToken,
     * tempAccessSec, cardParams, then the list), which is not the field declaration order; a
     * mismatch between the two methods silently swaps string values.
     */
    protected WalletPassApiResponse(Parcel in) {
        returnCode = in.readString();
        returnRes = in.readString();
        accessToken = in.readString();
        tempAccessSec = in.readString();
        cardParams = in.readString();
        // Rebuilds the list element by element through WalletPassStaus.CREATOR; a null list
        // written by writeTypedList reads back as null.
        passIdList = in.createTypedArrayList(WalletPassStaus.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(returnCode);
        dest.writeString(returnRes);
        dest.writeString(accessToken);
        dest.writeString(tempAccessSec);
        dest.writeString(cardParams);
        dest.writeTypedList(passIdList);
    }

    @Override
    public int describeContents() {
        // No flags are set, since the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<WalletPassApiResponse> CREATOR = new Creator<WalletPassApiResponse>() {
        @Override
        public WalletPassApiResponse createFromParcel(Parcel in) {
            return new WalletPassApiResponse(in);
        }

        @Override
        public WalletPassApiResponse[] newArray(int size) {
            return new WalletPassApiResponse[size];
        }
    };

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public String getReturnRes() {
        return returnRes;
    }

    public void setReturnRes(String returnRes) {
        this.returnRes = returnRes;
    }


    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getTempAccessSec() {
        return tempAccessSec;
    }

    public void setTempAccessSec(String tempAccessSec) {
        this.tempAccessSec = tempAccessSec;
    }

    public String getCardParams() {
        return cardParams;
    }

    public void setCardParams(String cardParams) {
        this.cardParams = cardParams;
    }

    public List<WalletPassStaus> getPassIdList() {
        return passIdList;
    }

    public void setPassIdList(List<WalletPassStaus> passIdList) {
        this.passIdList = passIdList;
    }
}
