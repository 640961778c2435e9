package com.dalravio.stormvpn.managers;

import com.dalravio.stormvpn.ui.listener.OnCallbackListener;

/**
 * A group of pending jobs: each enter is matched by a leave, and the finish listener runs once,
 * when none is pending.
 */
public class DispatchHelper {

    private int mPending = 0;
    private OnCallbackListener mFinishListener;

    public synchronized void enter() {
        mPending++;
    }

    public void leave() {
        OnCallbackListener listener = null;
        synchronized (this) {
            mPending--;
            if (mPending == 0) {
                listener = mFinishListener;
                mFinishListener = null;
            }
        }
        if (listener != null) {
            listener.callback();
        }
    }

    public void setFinishLister(OnCallbackListener listener) {
        synchronized (this) {
            if (mPending > 0) {
                mFinishListener = listener;
                return;
            }
        }
        listener.callback();
    }
}
