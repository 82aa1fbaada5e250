/*
 * Defines a Binder IPC contract for registering and unregistering a callback and for sending a
 * message or a Bundle on behalf of an account. Stub turns incoming transactions into calls on the
 * four abstract methods, and Proxy turns method calls into transactions. Both sides must write and
 * read the same fields in the same order for each transaction code: the interface token, a 1/0
 * presence flag before each nullable parcelable, then the plain ints and strings. For sendMessage
 * and sendData, the reply carries the int result followed by the account as the service left it.
 */
package com.selrovel.sdk.channel;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.selrovel.sdk.message.LWMessage;
import com.selrovel.sdk.openapi.LWAPIAccount;
import com.selrovel.sdk.openapi.LWAPICallback;

public interface LWAPIChannel extends IInterface {
	public int register(LWAPIAccount account, LWAPICallback cb, int businessType,
			String uuid) throws RemoteException;

	public int unregister(String token) throws RemoteException;

	public int sendMessage(LWAPIAccount account, LWMessage msg, int category)
			throws RemoteException;

	public int sendData(LWAPIAccount account, Bundle data, int category)
			throws RemoteException;

	public static abstract class Stub extends Binder implements LWAPIChannel {
		/**
		 * Proxy writes this token with writeInterfaceToken and Stub checks it with
		 * enforceInterface, so both processes must use the same string.
		 */
		private static final String DESCRIPTOR = "com.selrovel.sdk.channel.IILWAPIChannel";
		/**
		 * These transaction codes pick the case in onTransact, so client and service must share
		 * the same values.
		 */
		static final int TRANSACTION_register = 1;
		static final int TRANSACTION_unregister = 2;
		static final int TRANSACTION_sendMessage = 3;
		static final int TRANSACTION_sendData = 4;

		public Stub() {
			// Registering the descriptor lets queryLocalInterface in asInterface return this
			// object when the caller is in the same process.
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * A null binder gives null. In the same process, the stub itself is returned and calls
		 * skip parcelling, so arguments are passed as live objects. Otherwise the binder is
		 * wrapped in a Proxy.
		 */
		public static LWAPIChannel asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof LWAPIChannel) {
				return (LWAPIChannel) iin;
			}
			return new Proxy(binder);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			switch (code) {
			// Binder's built-in query for the descriptor is answered before any other code.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;

			case TRANSACTION_register:
				data.enforceInterface(DESCRIPTOR);
				LWAPIAccount account = null;
				// A flag of 1 means an account follows and 0 means null, matching what Proxy
				// writes.
				if (0 != data.readInt()) {
					account = LWAPIAccount.CREATOR.createFromParcel(data);
				}
				// A null binder leaves cb null. A binder from this process yields its local
				// callback object, and any other binder is wrapped in a callback proxy.
				IBinder binder = data.readStrongBinder();
				LWAPICallback cb = null;
				if (binder != null) {
					IInterface iin = binder
							.queryLocalInterface("com.selrovel.sdk.openapi.IILWAPICallback");
					if (iin != null && iin instanceof LWAPICallback) {
						cb = (LWAPICallback) iin;
					} else {
						cb = new LWAPICallback.LWAPICallbackStub.LWAPICallbackProxy(binder);
					}
				}
				int businessType = data.readInt();
				String uuid = data.readString();
				int result = this.register(account, cb, businessType, uuid);
				// writeNoException must come before the result because the proxy calls
				// readException before readInt.
				reply.writeNoException();
				reply.writeInt(result);
				return true;

			case TRANSACTION_unregister:
				data.enforceInterface(DESCRIPTOR);
				String token = data.readString();
				// result is declared in the register case and shares the switch scope, so it is
				// only assigned here.
				result = this.unregister(token);
				reply.writeNoException();
				reply.writeInt(result);
				return true;

			case TRANSACTION_sendMessage:
				data.enforceInterface(DESCRIPTOR);
				account = null;
				if (0 != data.readInt()) {
					account = LWAPIAccount.CREATOR.createFromParcel(data);
				}
				LWMessage msg = null;
				if (0 != data.readInt()) {
					msg = LWMessage.CREATOR.createFromParcel(data);
				}
				int category = data.readInt();
				result = this.sendMessage(account, msg, category);
				reply.writeNoException();
				reply.writeInt(result);
				// The account is written back, flag first, so changes made by sendMessage reach
				// the caller's copy.
				if (null != account) {
					reply.writeInt(1);
					account.writeToParcel(reply,
							android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;

			case TRANSACTION_sendData:
				data.enforceInterface(DESCRIPTOR);
				account = null;
				if (0 != data.readInt()) {
					account = LWAPIAccount.CREATOR.createFromParcel(data);
				}
				Bundle info = null;
				if (0 != data.readInt()) {
					info = Bundle.CREATOR.createFromParcel(data);
				}
				category = data.readInt();
				result = this.sendData(account, info, category);
				reply.writeNoException();
				reply.writeInt(result);
				if (null != account) {
					reply.writeInt(1);
					account.writeToParcel(reply,
							android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			// Codes not handled above fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static final class Proxy implements LWAPIChannel {
			/**
			 * The binder of the remote service; every call is sent through it.
			 */
			private IBinder mRemote;

			Proxy(IBinder remote) {
				this.mRemote = remote;

			}

			private static String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public final IBinder asBinder() {
				return mRemote;
			}

			@Override
			public final int register(LWAPIAccount account, LWAPICallback cb,
					int businessType, String uuid) throws RemoteException {
				int result;
				// The parcels come from Parcel's pool and are recycled in finally, even when
				// transact or readException throws.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(getInterfaceDescriptor());
					if (account != null) {
						data.writeInt(1);
						account.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					// A null callback travels as a null binder, which the stub turns back into a
					// null cb.
					data.writeStrongBinder(cb != null ? cb.asBinder() : null);
					data.writeInt(businessType);
					data.writeString(uuid);
					// Flag 0 makes a two-way call that blocks until the service replies.
					mRemote.transact(TRANSACTION_register, data, reply, 0);
					// Throws if the reply carries an exception header, before the result is read.
					reply.readException();
					result = reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			@Override
			public final int unregister(String token) throws RemoteException {
				int result;
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(getInterfaceDescriptor());
					data.writeString(token);
					mRemote.transact(TRANSACTION_unregister, data, reply, 0);
					reply.readException();
					result = reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			@Override
			public final int sendMessage(LWAPIAccount account, LWMessage msg,
					int category) throws RemoteException {
				int result;
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(getInterfaceDescriptor());
					if (account != null) {
						data.writeInt(1);
						account.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					if (null != msg) {
						data.writeInt(1);
						msg.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					// category goes last, matching the stub's read order.
					data.writeInt(category);
					mRemote.transact(TRANSACTION_sendMessage, data, reply, 0);
					reply.readException();
					result = reply.readInt();
					// Reads back the account the stub returns. The stub only writes a 1 when it
					// received an account, so account is non-null whenever this branch runs.
					if (0 != reply.readInt()) {
						account.readFromParcel(reply);
					}
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			@Override
			public final int sendData(LWAPIAccount account, Bundle extras,
					int category) throws RemoteException {
				int result;
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(getInterfaceDescriptor());
					if (account != null) {
						data.writeInt(1);
						account.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					if (null != extras) {
						data.writeInt(1);
						extras.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					data.writeInt(category);
					mRemote.transact(TRANSACTION_sendData, data, reply, 0);
					reply.readException();
					result = reply.readInt();
					if (0 != reply.readInt()) {
						// Overwrites the caller's account in place with the state the service
						// wrote back.
						account.readFromParcel(reply);
					}
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}
		}

	}

}
