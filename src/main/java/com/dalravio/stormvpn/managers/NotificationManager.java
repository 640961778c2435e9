package com.dalravio.stormvpn.managers;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Named notifications: every function added under a name runs, on the main thread, when that
 * name is posted.
 */
public class NotificationManager {

    private static NotificationManager mInstance;
    private final Map<String, List<Runnable>> mFunctions = new HashMap<>();

    public static synchronized NotificationManager defaultCenter() {
        if (mInstance == null) {
            mInstance = new NotificationManager();
        }
        return mInstance;
    }

    public synchronized void addFucntionForNotification(String name, Runnable function) {
        List<Runnable> functions = mFunctions.get(name);
        if (functions == null) {
            functions = new ArrayList<>();
            mFunctions.put(name, functions);
        }
        functions.add(function);
    }

    public synchronized void removeFucntionForNotification(String name, Runnable function) {
        List<Runnable> functions = mFunctions.get(name);
        if (functions != null) {
            functions.remove(function);
        }
    }

    public void postNotification(String name) {
        List<Runnable> functions;
        synchronized (this) {
            functions = mFunctions.containsKey(name) ? new ArrayList<>(mFunctions.get(name)) : new ArrayList<>();
        }
        Runnable runAll = () -> {
            for (Runnable function : functions) {
                function.run();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runAll.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runAll);
        }
    }
}
