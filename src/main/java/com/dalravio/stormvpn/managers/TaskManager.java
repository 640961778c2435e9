package com.dalravio.stormvpn.managers;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The VPN jobs under way, by name; the listener hears of every change.
 */
public class TaskManager {

    public interface OnTaskChangedListener {
        void onTaskChanged();
    }

    private static TaskManager mInstance;
    private final Set<String> mTasks = new LinkedHashSet<>();
    private OnTaskChangedListener mListener;

    public static synchronized TaskManager getInstance() {
        if (mInstance == null) {
            mInstance = new TaskManager();
        }
        return mInstance;
    }

    public void setOnTaskChangedListener(OnTaskChangedListener listener) {
        mListener = listener;
    }

    public void add(String task) {
        if (mTasks.add(task)) {
            changed();
        }
    }

    public void remove(String task) {
        if (mTasks.remove(task)) {
            changed();
        }
    }

    public void clear() {
        if (!mTasks.isEmpty()) {
            mTasks.clear();
            changed();
        }
    }

    public boolean hasTheTask(String task) {
        return mTasks.contains(task);
    }

    private void changed() {
        if (mListener != null) {
            mListener.onTaskChanged();
        }
    }
}
