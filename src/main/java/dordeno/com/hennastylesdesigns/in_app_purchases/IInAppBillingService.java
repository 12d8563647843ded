/*
 * Declares the Binder interface of Play's billing service and the client side of its wire
 * protocol. asInterface wraps a binder from bindService: a local implementation is used directly,
 * while a remote one gets a Proxy that writes each call's arguments into a Parcel, sends it with
 * transact and reads the reply. The descriptor and transaction codes must match what the service
 * expects, since the service dispatches on them.
 */
package dordeno.com.hennastylesdesigns.in_app_purchases;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The two calls IabHelper makes on Google Play's billing service (in-app billing API version 3),
 * with the service's interface descriptor and transaction codes.
 */
public interface IInAppBillingService extends IInterface {
    String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    /**
     * Base of a service in this process; asInterface gives a proxy for a service in another one.
     */
    abstract class Stub extends Binder implements IInAppBillingService {
        /**
         * Codes follow the service's numbering, not the order of this interface, so getBuyIntent
         * sits at offset 2; a wrong code would reach a different remote method.
         */
        static final int TRANSACTION_isBillingSupported = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getBuyIntent = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface return this object to callers in
            // the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IInAppBillingService asInterface(IBinder binder) {
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IInAppBillingService ? (IInAppBillingService) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    class Proxy implements IInAppBillingService {
        private final IBinder mRemote;

        Proxy(IBinder remote) {
            mRemote = remote;
        }

        @Override
        public IBinder asBinder() {
            return mRemote;
        }

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                // The token lets the service check the interface before it reads the arguments,
                // which must follow in the order the service reads them.
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(apiVersion);
                data.writeString(packageName);
                data.writeString(type);
                mRemote.transact(Stub.TRANSACTION_isBillingSupported, data, reply, 0);
                // Rethrows an exception the service reported in the reply before any result is
                // read.
                reply.readException();
                return reply.readInt();
            } finally {
                // The finally returns both parcels to the pool even when transact throws.
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
                throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(apiVersion);
                data.writeString(packageName);
                data.writeString(sku);
                data.writeString(type);
                data.writeString(developerPayload);
                mRemote.transact(Stub.TRANSACTION_getBuyIntent, data, reply, 0);
                reply.readException();
                // The service writes a non-zero flag before a Bundle and zero for null, so the
                // flag is read first.
                return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
