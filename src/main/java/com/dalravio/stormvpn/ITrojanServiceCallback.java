/*
 * Binder IPC callback contract through which a service reports an integer state with a message and
 * the outcome of a URL test (success flag, delay, error text) to a client. Stub receives incoming
 * transactions, reads the arguments from the Parcel in a fixed order and calls the abstract
 * methods. Proxy writes the same arguments in the same order and sends them through the remote
 * binder. asInterface chooses between the in-process object and a Proxy. A process-wide default
 * implementation, set once, receives calls that the remote side does not handle.
 */
package com.dalravio.stormvpn;

public interface ITrojanServiceCallback extends android.os.IInterface
{
  /** Default implementation for ITrojanServiceCallback. */
  class Default implements ITrojanServiceCallback
  {
    /**
     * No-op implementation: every callback is ignored and asBinder returns null, so it has no
     * binder to transact with.
     */
    @Override public void onStateChanged(int state, java.lang.String msg) throws android.os.RemoteException
    {
    }
    @Override public void onTestResult(java.lang.String url, boolean success, long delay, java.lang.String error) throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements ITrojanServiceCallback
  {
    /**
     * Written as the interface token by Proxy and checked by enforceInterface in onTransact, so
     * both processes must use the same string.
     */
    private static final java.lang.String DESCRIPTOR = "com.dalravio.stormvpn.ITrojanServiceCallback";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Registers this object under DESCRIPTOR so queryLocalInterface in asInterface finds it when
      // caller and callee share a process.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.dalravio.stormvpn.ITrojanServiceCallback interface,
     * generating a proxy if needed.
     */
    public static ITrojanServiceCallback asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      // In the same process this returns the Stub itself and calls skip Parcel marshalling; across
      // processes it is null and a Proxy wraps the binder.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof ITrojanServiceCallback))) {
        return ((ITrojanServiceCallback)iin);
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
        // Answers the framework's descriptor query with DESCRIPTOR so the caller can confirm which
        // interface this binder implements.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_onStateChanged:
        {
          // Throws a SecurityException if the Parcel's token differs from DESCRIPTOR, before any
          // argument is read.
          data.enforceInterface(descriptor);
          int _arg0;
          // Reads must follow the Proxy's write order exactly: int state, then String msg.
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          this.onStateChanged(_arg0, _arg1);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_onTestResult:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          boolean _arg1;
          // The boolean travels as an int; any nonzero value reads as true.
          _arg1 = (0!=data.readInt());
          long _arg2;
          _arg2 = data.readLong();
          java.lang.String _arg3;
          _arg3 = data.readString();
          this.onTestResult(_arg0, _arg1, _arg2, _arg3);
          reply.writeNoException();
          break;
        }
        default:
        {
          // Unrecognised codes go to Binder, which returns false for them; that false is what
          // triggers the Proxy's default-implementation fallback.
          return super.onTransact(code, data, reply, flags);
        }
      }
      return true;
    }
    private static class Proxy implements ITrojanServiceCallback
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
      @Override public void onStateChanged(int state, java.lang.String msg) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          // The token has to be written first, because enforceInterface reads it before the
          // arguments.
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(state);
          _data.writeString(msg);
          // Flags 0 make a two-way call that blocks until the remote onTransact returns and fills
          // _reply.
          boolean _status = mRemote.transact(Stub.TRANSACTION_onStateChanged, _data, _reply, 0);
          // transact returns false when the remote side did not handle the code; the call then
          // goes to the default implementation if one has been set.
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onStateChanged(state, msg);
            return;
          }
          // Rethrows on this side any exception the remote method recorded, and returns normally
          // after writeNoException.
          _reply.readException();
        }
        finally {
          // Both Parcels return to the pool in finally, even when transact or readException
          // throws.
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onTestResult(java.lang.String url, boolean success, long delay, java.lang.String error) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(url);
          // Encoded as 1 or 0, matching the nonzero check in onTransact.
          _data.writeInt(((success)?(1):(0)));
          _data.writeLong(delay);
          _data.writeString(error);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onTestResult, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onTestResult(url, success, delay, error);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      public static com.dalravio.stormvpn.ITrojanServiceCallback sDefaultImpl;
    }
    /**
     * Codes are offsets from FIRST_CALL_TRANSACTION; Stub and Proxy must agree on them, so
     * changing the order changes the protocol.
     */
    static final int TRANSACTION_onStateChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_onTestResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    /**
     * Only the first non-null implementation is kept; later calls and null arguments leave it
     * unchanged and return false.
     */
    public static boolean setDefaultImpl(com.dalravio.stormvpn.ITrojanServiceCallback impl) {
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.dalravio.stormvpn.ITrojanServiceCallback getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  public void onStateChanged(int state, java.lang.String msg) throws android.os.RemoteException;
  public void onTestResult(java.lang.String url, boolean success, long delay, java.lang.String error) throws android.os.RemoteException;
}
