package com.dalravio.stormvpn.vpn.connection;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.dalravio.stormvpn.ITrojanService;
import com.dalravio.stormvpn.ITrojanServiceCallback;
import com.dalravio.stormvpn.vpn.LogHelper;
import com.dalravio.stormvpn.vpn.ProxyService;

/**
 * Binds the VPN service and hands what it tells to a Callback, on the main thread.
 */
public class TrojanConnection implements ServiceConnection, IBinder.DeathRecipient {
    private static final String TAG = "TrojanConnection";

    public interface Callback {
        void onServiceConnected(ITrojanService service);

        void onServiceDisconnected();

        void onStateChanged(int state, String msg);

        void onTestResult(String testUrl, boolean connected, long delay, String error);

        void onBinderDied();
    }

    private final boolean mListenToDeath;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Callback mCallback;
    private ITrojanService mService;
    private IBinder mBinder;
    private boolean mBound;

    private final ITrojanServiceCallback.Stub mServiceCallback = new ITrojanServiceCallback.Stub() {
        @Override
        public void onStateChanged(int state, String msg) {
            mHandler.post(() -> {
                if (mCallback != null) {
                    mCallback.onStateChanged(state, msg);
                }
            });
        }

        @Override
        public void onTestResult(String url, boolean success, long delay, String error) {
            mHandler.post(() -> {
                if (mCallback != null) {
                    mCallback.onTestResult(url, success, delay, error);
                }
            });
        }
    };

    public TrojanConnection(boolean listenToDeath) {
        mListenToDeath = listenToDeath;
    }

    public void connect(Context context, Callback callback) {
        if (mBound) {
            return;
        }
        mCallback = callback;
        mBound = context.bindService(new Intent(context, ProxyService.class), this, Context.BIND_AUTO_CREATE);
    }

    public void disconnect(Context context) {
        if (!mBound) {
            return;
        }
        if (mService != null) {
            try {
                mService.unregisterCallback(mServiceCallback);
            } catch (RemoteException e) {
                LogHelper.e(TAG, "unregister: " + e);
            }
        }
        if (mListenToDeath && mBinder != null) {
            mBinder.unlinkToDeath(this, 0);
        }
        context.unbindService(this);
        mBound = false;
        mService = null;
        mBinder = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        mBinder = binder;
        mService = ITrojanService.Stub.asInterface(binder);
        if (mService == null) {
            return;
        }
        try {
            if (mListenToDeath) {
                binder.linkToDeath(this, 0);
            }
            mService.registerCallback(mServiceCallback);
            mCallback.onServiceConnected(mService);
            mCallback.onStateChanged(mService.getState(), null);
        } catch (RemoteException e) {
            LogHelper.e(TAG, "connect: " + e);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        mService = null;
        mBinder = null;
        mCallback.onServiceDisconnected();
    }

    @Override
    public void binderDied() {
        mHandler.post(() -> mCallback.onBinderDied());
    }
}
