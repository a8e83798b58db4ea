/*
 * Binder contract for the push service: a caller turns an IBinder into an INotificationService
 * with asInterface, and each call either runs directly on the local Stub or goes through Proxy.
 * Proxy packs the arguments into a Parcel and transacts, and the Stub's onTransact unpacks them in
 * the same order and calls the service's own connectLogin or stopLogin. Proxy and onTransact must
 * agree on descriptor, transaction codes and argument order.
 */
package com.pritabex.riguankong.cn.push;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The push service's binder interface, written by hand the way aidl generates it from
 *   interface INotificationService { void connectLogin(int team, int user, String pwd, int time); void stopLogin(); }
 * so that the app process can drive the service in its own ":push" process.
 */
public interface INotificationService extends IInterface {

	void connectLogin(int TeamId, int userId, String passwd, int time) throws RemoteException;

	void stopLogin() throws RemoteException;

	abstract class Stub extends Binder implements INotificationService {

		/**
		 * Proxy writes this string as the interface token and onTransact checks it with
		 * enforceInterface, so both processes must use the same value or the call is refused.
		 */
		private static final String DESCRIPTOR = "com.pritabex.riguankong.cn.push.INotificationService";

		/**
		 * Codes start at FIRST_CALL_TRANSACTION because lower codes are reserved by the system;
		 * renumbering them changes the protocol between the two processes.
		 */
		static final int TRANSACTION_connectLogin = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_stopLogin = IBinder.FIRST_CALL_TRANSACTION + 1;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * The local object when the binder lives in this process, else a proxy that sends calls
		 * across.
		 */
		public static INotificationService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// Non-null only when the binder is a Stub in this same process that registered this
			// descriptor through attachInterface.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof INotificationService) {
				return (INotificationService) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			// The system's query for the descriptor, answered so that getInterfaceDescriptor works
			// on a proxy.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_connectLogin: {
				data.enforceInterface(DESCRIPTOR);
				// Read in the order Proxy writes them: team, user, password, time.
				int team = data.readInt();
				int user = data.readInt();
				String pwd = data.readString();
				int time = data.readInt();
				connectLogin(team, user, pwd, time);
				// Lets the caller's reply.readException return normally.
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_stopLogin:
				data.enforceInterface(DESCRIPTOR);
				stopLogin();
				reply.writeNoException();
				return true;
			default:
				// Unknown codes fall through to Binder's default handling.
				return super.onTransact(code, data, reply, flags);
			}
		}

		private static class Proxy implements INotificationService {

			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void connectLogin(int TeamId, int userId, String passwd, int time) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(TeamId);
					data.writeInt(userId);
					data.writeString(passwd);
					data.writeInt(time);
					// Flags 0 make this a blocking call that waits until the service's onTransact
					// has run; readException then rethrows any exception the service reported.
					mRemote.transact(TRANSACTION_connectLogin, data, reply, 0);
					reply.readException();
				} finally {
					// The finally block returns both pooled parcels even when transact throws
					// RemoteException.
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void stopLogin() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_stopLogin, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
