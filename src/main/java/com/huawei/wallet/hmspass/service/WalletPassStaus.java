/*
 * Holds one pass id and its status and carries them across a Binder Parcel as two strings. The
 * Parcel constructor and CREATOR rebuild exactly what writeToParcel wrote, in the same order, so a
 * field added or reordered on one side must be matched on the other.
 */
package com.huawei.wallet.hmspass.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable item of WalletPassApiResponse's passIdList: a pass id and its status.
 */
public class WalletPassStaus implements Parcelable {
    private String passId;
    private String status;

    /**
     * Both fields stay null until set; a null string is written and read back as null.
     */
    public WalletPassStaus(){

    }

    /**
     * Reads fields in the order writeToParcel writes them: passId, then status.
     */
    protected WalletPassStaus(Parcel in) {
        passId = in.readString();
        status = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(passId);
        dest.writeString(status);
    }

    @Override
    public int describeContents() {
        // 0 because only strings are written and no file descriptors are carried.
        return 0;
    }

    public static final Creator<WalletPassStaus> CREATOR = new Creator<WalletPassStaus>() {
        @Override
        public WalletPassStaus createFromParcel(Parcel in) {
            return new WalletPassStaus(in);
        }

        @Override
        public WalletPassStaus[] newArray(int size) {
            return new WalletPassStaus[size];
        }
    };

    public String getPassId() {
        return passId;
    }

    public void setPassId(String passId) {
        this.passId = passId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
