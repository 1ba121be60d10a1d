package com.dorvolor.focusFighting;

/**
 * AIDL接口
 */
public interface IMyAidlInterface extends android.os.IInterface
{
    /**
     * Service-side binder. Incoming transactions are decoded in onTransact and passed on to
     * setParameters.
     */
    public static abstract class Stub extends android.os.Binder implements com.dorvolor.focusFighting.IMyAidlInterface {

        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            // Registers this object under DESCRIPTOR, so asInterface in the same process gets it
            // back directly from queryLocalInterface.
            this.attachInterface(this, DESCRIPTOR);
        }

        /** Cast an IBinder object into an com.dorvolor.focusFighting.IMyAidlInterface interface, generating a proxy if needed.*/
        public static com.dorvolor.focusFighting.IMyAidlInterface asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A non-null result means the binder lives in this process, so calls skip parceling
            // entirely.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof com.dorvolor.focusFighting.IMyAidlInterface) {
                return (com.dorvolor.focusFighting.IMyAidlInterface) iin;
            }
            // The binder is in another process, so it is wrapped and every call is marshalled
            // through transact.
            return new com.dorvolor.focusFighting.IMyAidlInterface.Stub.Proxy(obj);
        }

        @Override public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                // Lets the framework ask which interface this binder implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }

                case TRANSACTION_setParameters: {
                    // Throws SecurityException unless the caller wrote the same DESCRIPTOR token
                    // with writeInterfaceToken.
                    data.enforceInterface(descriptor);
                    // Read order must match the write order in Proxy.setParameters exactly: int,
                    // long, int for the boolean, float, double, string.
                    int dataA = data.readInt();
                    long dataB = data.readLong();
                    // The boolean travels as an int, and any non-zero value reads as true.
                    boolean dataC = 0 != data.readInt();
                    float dataD = data.readFloat();
                    double dataE = data.readDouble();
                    String dataF = data.readString();
                    
                    this.setParameters(dataA, dataB, dataC, dataD, dataE, dataF);
                    reply.writeNoException();
                    return true;
                }
            }

            // Unknown codes fall through to the Binder default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.dorvolor.focusFighting.IMyAidlInterface {
            private android.os.IBinder remote;

            Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override public android.os.IBinder asBinder() {
                return remote;
            }

            @Override public void setParameters(int dataA, long dataB, boolean dataC, float dataD, double dataE, String dataF) {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(dataA);
                    data.writeLong(dataB);
                    // True is sent as 1 and false as 0, which matches the non-zero check on the
                    // reading side.
                    data.writeInt(dataC ? 1 : 0);
                    data.writeFloat(dataD);
                    data.writeDouble(dataE);
                    data.writeString(dataF);
                    // Flags of 0 make the call synchronous, so it blocks until the remote side has
                    // written the reply.
                    remote.transact(TRANSACTION_setParameters, data, reply, 0);
                    // Rethrows here any exception the remote side recorded in the reply.
                    reply.readException();
                } catch (android.os.RemoteException e) {
                    // The interface method declares no RemoteException, so binder failures surface
                    // as unchecked exceptions.
                    throw new RuntimeException(e);
                } finally {
                    // Both parcels came from the pool and are returned even when the transaction
                    // fails.
                    reply.recycle();
                    data.recycle();
                }
            }

            public static com.dorvolor.focusFighting.IMyAidlInterface defaultImpl;

        }

        /**
         * Both proxy and stub use this code, so both sides of a call must agree on its value.
         */
        static final int TRANSACTION_setParameters = 1;

        public static boolean setDefaultImpl(com.dorvolor.focusFighting.IMyAidlInterface impl)
        {
            // Can be set only once. A second call throws even with null, and a null first call
            // returns false and sets nothing.
            if (Proxy.defaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.defaultImpl = impl;
                return true;
            }
            return false;
        }

        public static com.dorvolor.focusFighting.IMyAidlInterface getDefaultImpl()
        {
            return Proxy.defaultImpl;
        }
    }

    void setParameters(int dataA, long dataB, boolean dataC, float dataD, double dataE, String dataF);

    public static final java.lang.String DESCRIPTOR = "com.dorvolor.focusFighting.IMyAidlInterface";
}
