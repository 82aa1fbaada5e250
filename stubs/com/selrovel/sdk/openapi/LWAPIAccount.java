/*
 * Stand-in for the partner share SDK's com.selrovel.sdk.openapi.LWAPIAccount: the calling app's
 * account (its app id and the token the share service hands back), parcelled across the
 * LWAPIChannel binder.
 */
package com.selrovel.sdk.openapi;

import android.os.Parcel;
import android.os.Parcelable;

public class LWAPIAccount implements Parcelable {
    public String appId;

    public String token;

    public LWAPIAccount() {
    }

    public static final Creator<LWAPIAccount> CREATOR = new Creator<LWAPIAccount>() {
        @Override
        public LWAPIAccount createFromParcel(Parcel in) {
            LWAPIAccount account = new LWAPIAccount();
            account.readFromParcel(in);
            return account;
        }

        @Override
        public LWAPIAccount[] newArray(int size) {
            return new LWAPIAccount[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(appId);
        out.writeString(token);
    }

    public void readFromParcel(Parcel in) {
        appId = in.readString();
        token = in.readString();
    }
}
