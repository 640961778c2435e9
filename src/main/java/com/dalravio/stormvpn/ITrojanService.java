/*
 * Defines the Binder contract for three calls, reading an int state and registering or
 * unregistering a callback, along with the code that carries these calls between processes. A
 * caller passes the service's IBinder to Stub.asInterface. If the service is in the same process,
 * the caller gets the local object; otherwise it gets a Proxy. The Proxy writes the interface
 * token and arguments into a Parcel and transacts with a numbered code. Stub.onTransact checks the
 * token, unpacks the arguments, calls the concrete implementation and writes back the result or a
 * no-exception marker. A default implementation, set once per process, answers Proxy calls that
 * the remote side reports as unhandled.
 */
package com.dalravio.stormvpn;

/**
 * Binder interface of the VPN service: Stub is implemented by the service, and Proxy marshals
 * calls to a remote Stub.
 */
public interface ITrojanService extends android.os.IInterface
{
  /** Default implementation for ITrojanService. */
  class Default implements ITrojanService
  {
    /**
     * Returns -1 as the state whenever this fallback answers in place of the service.
     */
    @Override public int getState() throws android.os.RemoteException
    {
      return -1;
    }
    @Override public void registerCallback(com.dalravio.stormvpn.ITrojanServiceCallback callback) throws android.os.RemoteException
    {
    }
    @Override public void unregisterCallback(com.dalravio.stormvpn.ITrojanServiceCallback callback) throws android.os.RemoteException
    {
    }
    /**
     * Returns null because this fallback has no Binder behind it.
     */
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements ITrojanService
  {
    /**
     * Both sides use this token: the Proxy writes it into every call, and enforceInterface in
     * onTransact rejects a Parcel whose token differs.
     */
    private static final java.lang.String DESCRIPTOR = "com.dalravio.stormvpn.ITrojanService";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface finds it
      // within the same process.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.dalravio.stormvpn.ITrojanService interface,
     * generating a proxy if needed.
     */
    public static ITrojanService asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      // This is non-null only when the Binder lives in this process; calls then go straight to the
      // object with no marshalling.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof ITrojanService))) {
        return ((ITrojanService)iin);
      }
      return new Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code)
      {
        // Answers the descriptor query without enforcing a token, because that query carries none.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_getState:
        {
          data.enforceInterface(descriptor);
          int _result = this.getState();
          reply.writeNoException();
          reply.writeInt(_result);
          // Breaks to the shared return true, which tells Binder the code was handled.
          break;
        }
        case TRANSACTION_registerCallback:
        {
          data.enforceInterface(descriptor);
          com.dalravio.stormvpn.ITrojanServiceCallback _arg0;
          // Reads the callback's Binder and turns it back into the interface; a null Binder yields
          // a null callback.
          _arg0 = com.dalravio.stormvpn.ITrojanServiceCallback.Stub.asInterface(data.readStrongBinder());
          this.registerCallback(_arg0);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_unregisterCallback:
        {
          data.enforceInterface(descriptor);
          com.dalravio.stormvpn.ITrojanServiceCallback _arg0;
          _arg0 = com.dalravio.stormvpn.ITrojanServiceCallback.Stub.asInterface(data.readStrongBinder());
          this.unregisterCallback(_arg0);
          reply.writeNoException();
          break;
        }
        default:
        {
          // Hands unknown codes to Binder, which handles its own system codes and returns false
          // for the rest.
          return super.onTransact(code, data, reply, flags);
        }
      }
      return true;
    }
    private static class Proxy implements ITrojanService
    {
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public int getState() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // transact returns false when the remote side did not handle the code; in that case the
          // default implementation, if one is set, answers instead.
          boolean _status = mRemote.transact(Stub.TRANSACTION_getState, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getState();
          }
          // Rethrows any exception the remote side recorded before reading the int, in the same
          // order onTransact wrote them.
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          // Both parcels come from a pool and go back in finally, even when transact or
          // readException throws.
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void registerCallback(com.dalravio.stormvpn.ITrojanServiceCallback callback) throws android.os.RemoteException
      {
        transactCallback(Stub.TRANSACTION_registerCallback, callback);
      }
      @Override public void unregisterCallback(com.dalravio.stormvpn.ITrojanServiceCallback callback) throws android.os.RemoteException
      {
        transactCallback(Stub.TRANSACTION_unregisterCallback, callback);
      }
      private void transactCallback(int code, com.dalravio.stormvpn.ITrojanServiceCallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // A null callback is sent as a null Binder, which onTransact turns back into a null
          // callback.
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          boolean _status = mRemote.transact(code, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            // Register and unregister share this helper, so the transaction code decides which
            // default method stands in.
            if (code == Stub.TRANSACTION_registerCallback) {
              getDefaultImpl().registerCallback(callback);
            } else {
              getDefaultImpl().unregisterCallback(callback);
            }
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      public static com.dalravio.stormvpn.ITrojanService sDefaultImpl;
    }
    /**
     * Codes count up from FIRST_CALL_TRANSACTION; both processes must use the same numbering, or
     * each call reaches the wrong case.
     */
    static final int TRANSACTION_getState = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_registerCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_unregisterCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    public static boolean setDefaultImpl(com.dalravio.stormvpn.ITrojanService impl) {
      // Only the first non-null implementation is kept; later calls return false and leave it
      // unchanged.
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.dalravio.stormvpn.ITrojanService getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  public int getState() throws android.os.RemoteException;
  public void registerCallback(com.dalravio.stormvpn.ITrojanServiceCallback callback) throws android.os.RemoteException;
  public void unregisterCallback(com.dalravio.stormvpn.ITrojanServiceCallback callback) throws android.os.RemoteException;
}
