/*
 * Stand-in for the partner share SDK's com.selrovel.sdk.openapi.LWAPICallback: the binder
 * interface the share service calls back on, with its local stub and its remote proxy.
 */
package com.selrovel.sdk.openapi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface LWAPICallback extends IInterface {
    String DESCRIPTOR = "com.selrovel.sdk.openapi.IILWAPICallback";

    abstract class LWAPICallbackStub extends Binder implements LWAPICallback {
        public LWAPICallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static final class LWAPICallbackProxy implements LWAPICallback {
            private final IBinder remote;

            public LWAPICallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
