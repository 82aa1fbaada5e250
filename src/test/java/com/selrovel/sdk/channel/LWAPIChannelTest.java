/*
 * Checks that every LWAPIChannel call survives a real binder round trip. A Binder whose onTransact
 * forwards to the Service stub plays the remote side, and Stub.asInterface wraps that Binder in a
 * proxy. Each call then returns the service's fixed code and leaves what arrived in
 * Service.received. sendMessage also checks that an account changed by the service is copied back
 * into the caller's object.
 */
package com.selrovel.sdk.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.app.Application;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.selrovel.sdk.message.LWMessage;
import com.selrovel.sdk.openapi.LWAPIAccount;
import com.selrovel.sdk.openapi.LWAPICallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LWAPIChannelTest {

    /** The service side: answers from what arrived, and stamps the account it was sent. */
    static final class Service extends LWAPIChannel.Stub {
        /**
         * The last arguments the service decoded, so the test can see what crossed the parcel.
         */
        String received;

        @Override
        public int register(LWAPIAccount account, LWAPICallback cb, int businessType, String uuid) {
            // All four arguments are put into one string so that a single assertion checks them
            // all. For the callback, only whether it arrived non-null is recorded.
            received = account.appId + "/" + (cb != null) + "/" + businessType + "/" + uuid;
            return 11;
        }

        @Override
        public int unregister(String token) {
            received = token;
            return 12;
        }

        @Override
        public int sendMessage(LWAPIAccount account, LWMessage msg, int category) {
            received = msg.text + "/" + category;
            // This change reaches the caller only if the proxy reads the account back out of the
            // reply.
            account.token = "stamped";
            return 13;
        }

        @Override
        public int sendData(LWAPIAccount account, Bundle data, int category) {
            received = data.getString("k") + "/" + category;
            return 14;
        }
    }

    @Test
    public void callsReachTheServiceThroughTheBinderProxy() throws RemoteException {
        final Service service = new Service();
        // No local interface is attached to this Binder, so asInterface returns a proxy, and every
        // call is marshaled and then decoded by service.transact.
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return service.transact(code, data, reply, flags);
            }
        };
        LWAPIChannel channel = LWAPIChannel.Stub.asInterface(remote);
        // Getting back the service object itself would mean calls skip the parcel entirely.
        assertNotSame(service, channel);
        LWAPIAccount account = new LWAPIAccount();
        account.appId = "app";

        // An empty LWAPICallbackStub is enough to go across as a non-null callback.
        assertEquals(11, channel.register(account, new LWAPICallback.LWAPICallbackStub() { }, 3, "u1"));
        assertEquals("app/true/3/u1", service.received);

        LWMessage message = new LWMessage();
        message.text = "hello";
        assertEquals(13, channel.sendMessage(account, message, 2));
        assertEquals("hello/2", service.received);
        // The token set on the service side came back into the caller's own account object.
        assertEquals("stamped", account.token);

        Bundle data = new Bundle();
        data.putString("k", "v");
        assertEquals(14, channel.sendData(account, data, 4));
        assertEquals("v/4", service.received);

        // The token crosses as a plain string argument.
        assertEquals(12, channel.unregister("stamped"));
        assertEquals("stamped", service.received);
    }
}
