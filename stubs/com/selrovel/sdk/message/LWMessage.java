/*
 * Stand-in for the partner share SDK's com.selrovel.sdk.message.LWMessage: a message (its text)
 * parcelled across the LWAPIChannel binder.
 */
package com.selrovel.sdk.message;

import android.os.Parcel;
import android.os.Parcelable;

public class LWMessage implements Parcelable {
    public String text;

    public static final Creator<LWMessage> CREATOR = new Creator<LWMessage>() {
        @Override
        public LWMessage createFromParcel(Parcel in) {
            LWMessage message = new LWMessage();
            message.text = in.readString();
            return message;
        }

        @Override
        public LWMessage[] newArray(int size) {
            return new LWMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(text);
    }
}
