/*
 * Singleton that holds the user's tier (basic, VIP or subscription), the expiry timestamp of each
 * tier and a per-second countdown of the time left. setup loads the state from MMKV. The add and
 * set methods and server responses change it, and each of them persists the new state and then
 * calls start(). start() recomputes the remaining seconds for the current tier and restarts the
 * CountDownTimer. Registered listeners receive the remaining seconds on every tick. When the timer
 * ends, getDeviceInfo fetches the status again, and syncServerUserInfo feeds it back through
 * start(). setup must run before any HTTP call, because those calls cast the stored context to
 * LifecycleOwner.
 */
package com.dalravio.stormvpn.managers;

import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;

import androidx.lifecycle.LifecycleOwner;

import com.tencent.mmkv.MMKV;
import com.dalravio.stormvpn.constants.AppDefine;
import com.dalravio.stormvpn.models.UserBean;
import com.dalravio.stormvpn.utils.DateUtils;
import com.dalravio.stormvpn.utils.DeviceUtils;
import com.dalravio.stormvpn.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserManager {
    private static final String TAG = "UserManager";
    private static final String KEY_BASIC_EXPIRE_TIME = "key_basic_expire_time";
    private static final String KEY_VIP_EXPIRE_TIME = "key_vip_expire_time";
    private static final String KEY_SUBSCRIBE_EXPIRE_TIME = "key_Subscribe_expire_time";
    private static final String KEY_USER_TYPE = "key_user_type";
    private static final String KEY_SUBSCRIBE_TYPE = "key_subscribe_type";
    private static final String KEY_ENABLED_CHINA = "key_enabled_china";

    /**
     * The tier codes are also what the server sends in the_type, and syncServerUserInfo switches
     * on them directly.
     */
    public static final int UserTypeBasic = 0;
    public static final int UserTypeVIP = 10;
    public static final int UserTypeSubscribe = 20;

    public static final int UserSubscribeTypeNone = 0;
    public static final int UserSubscribeTypeMonth = 1;
    public static final int UserSubscribeTypeYear = 2;

    private int mUserType = UserTypeBasic;
    /**
     * Within this class, only readFromLocal assigns the subscribe type. It is otherwise only read
     * and saved.
     */
    private int mSubscribeType = UserSubscribeTypeNone;
    public boolean enabledInChina = false;
    /**
     * The expiry values are UTC timestamps in seconds. They are compared with
     * DateUtils.getUTCTimeStamp() and subtracted from it, so the remaining time is also in
     * seconds.
     */
    public long basicExpiredTime = 0;
    public long vipExpiredTime = 0;
    public long subscribeExpiredTime = 0;
    /**
     * Seconds left on the current tier. It is clamped at zero by start() and decremented on each
     * tick.
     */
    private long mRemainTime = 0;
    private Context mContext;
    private CountDownTimer mCountDownTimer;
    /**
     * Countdown listeners. Duplicates and nulls are kept out by addUserCountDownTimerCallback, and
     * all listeners are called in insertion order on each tick.
     */
    private List<UserCountDownTimerCallback> callbackList = new ArrayList<>();

    public interface UserCallback {
        void callback(boolean success);
    }

    public interface UserCountDownTimerCallback {
        void show(long remainTime);
    }

    private static UserManager mInstance;

    private UserManager() {
    }

    public int getUserType() {
        return mUserType;
    }

    public int getSubscribeType() {
        return mSubscribeType;
    }

    public void addUserCountDownTimerCallback(UserCountDownTimerCallback callback) {
        if (callback != null && !callbackList.contains(callback)) {
            callbackList.add(callback);
        }
    }

    public void removeUserCountDownTimerCallback(UserCountDownTimerCallback callback) {
        callbackList.remove(callback);
    }

    /**
     * Created lazily. The method is synchronized so that concurrent first calls still produce a
     * single instance.
     */
    public synchronized static UserManager getInstance() {
        if (mInstance == null) {
            mInstance = new UserManager();
        }
        return mInstance;
    }

    private void stopCountDownTimer() {
        if (this.mCountDownTimer != null) {
            this.mCountDownTimer.cancel();
            this.mCountDownTimer = null;
        }
    }

    private void startCountDownTimer() {
        // The previous timer is cancelled first so that only one timer ticks and decrements
        // mRemainTime.
        stopCountDownTimer();

        // The duration is mRemainTime × 1000 ms with 1000 ms ticks, so 90 seconds left gives a
        // 90000 ms timer.
        this.mCountDownTimer = new CountDownTimer(mRemainTime * 1000, 1000) {
            @Override
            public void onFinish() {
                // The refresh passes a null callback. Its result reaches this class through
                // syncServerUserInfo, which restarts the countdown.
                getDeviceInfo(null);
            }

            @Override
            public void onTick(long l) {
                mRemainTime -= 1;
                if (mRemainTime < 0) {
                    mRemainTime = 0;
                }
                // The first tick comes at the start, so the time reaches 0 a second before the
                // timer ends by itself and onFinish refreshes the status from the server.
                for (UserCountDownTimerCallback callback : callbackList) {
                    callback.show(mRemainTime);
                }
            }
        };
        this.mCountDownTimer.start();
    }

    /**
     * Missing keys fall back to zero expiries, the basic tier, no subscription and China disabled.
     */
    private void readFromLocal() {
        MMKV mmkv = MMKV.defaultMMKV();
        this.basicExpiredTime = mmkv.getLong(KEY_BASIC_EXPIRE_TIME, 0);
        this.vipExpiredTime = mmkv.getLong(KEY_VIP_EXPIRE_TIME, 0);
        this.subscribeExpiredTime = mmkv.getLong(KEY_SUBSCRIBE_EXPIRE_TIME, 0);
        this.mUserType = mmkv.getInt(KEY_USER_TYPE, UserTypeBasic);
        this.mSubscribeType = mmkv.getInt(KEY_SUBSCRIBE_TYPE, UserSubscribeTypeNone);
        this.enabledInChina = mmkv.getBoolean(KEY_ENABLED_CHINA, false);
    }

    private void saveToLocal() {
        MMKV mmkv = MMKV.defaultMMKV();
        mmkv.putLong(KEY_BASIC_EXPIRE_TIME, this.basicExpiredTime);
        mmkv.putLong(KEY_VIP_EXPIRE_TIME, this.vipExpiredTime);
        mmkv.putLong(KEY_SUBSCRIBE_EXPIRE_TIME, this.subscribeExpiredTime);
        mmkv.putInt(KEY_USER_TYPE, this.mUserType);
        mmkv.putInt(KEY_SUBSCRIBE_TYPE, this.mSubscribeType);
        mmkv.putBoolean(KEY_ENABLED_CHINA, this.enabledInChina);
    }

    /**
     * An active subscription counts down to its expiry. An expired one gets a 300-second countdown
     * while the tier stays subscription, and onFinish then asks the server for the current status.
     */
    private void startSubscribe() {
        long now = DateUtils.getUTCTimeStamp();
        mRemainTime = this.subscribeExpiredTime - now;
        if (mRemainTime > 0) {
            return;
        }
        mRemainTime = (5 * 60);
    }

    /**
     * When VIP has expired, the tier drops to basic in memory and the basic expiry is counted
     * instead. For example, VIP ending 10 seconds ago and basic ending in 600 seconds gives 600.
     * The downgrade is saved only at the next saveToLocal.
     */
    private void startVIP() {
        long now = DateUtils.getUTCTimeStamp();
        mRemainTime = this.vipExpiredTime - now;
        if (mRemainTime > 0) {
            return;
        }

        mUserType = UserTypeBasic;
        mRemainTime = this.basicExpiredTime - now;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public void setup(Context context) {
        this.setContext(context);
        // Stored expiries are read before start() so the first countdown uses them. The server
        // fetch that follows may then overwrite them.
        readFromLocal();
        start();
        getDeviceInfo(null);
    }

    public void start() {
        long now = DateUtils.getUTCTimeStamp();
        switch (mUserType) {
            case UserTypeSubscribe:
                startSubscribe();
                break;
            case UserTypeVIP:
                startVIP();
                break;
            case UserTypeBasic:
            default:
                mRemainTime = (this.basicExpiredTime - now);
                break;

        }

        // A negative remainder means the tier has expired. The timer is started only when time is
        // left.
        if (mRemainTime < 0) {
            mRemainTime = 0;
        }
        if (mRemainTime > 0) {
            startCountDownTimer();
        }
    }

    public long getUserTime() {
        return mRemainTime;
    }

    /**
     * Only moves the basic expiry later; an earlier timestamp is ignored. The state is still saved
     * and the countdown restarted.
     */
    public void setBasicTime(long basicExpiredTime) {
        if (this.basicExpiredTime < basicExpiredTime) {
            this.basicExpiredTime = basicExpiredTime;
        }
        this.saveToLocal();
        this.start();
    }

    public void addBasicTime(long leftSeconds) {
        long now = DateUtils.getUTCTimeStamp();
        // Expired time restarts from now, and unexpired time is extended. For example, 100 seconds
        // left plus 3600 gives 3700.
        if (this.basicExpiredTime < now) {
            this.basicExpiredTime = now + leftSeconds;
        } else {
            this.basicExpiredTime += leftSeconds;
        }
        this.saveToLocal();
        this.start();
    }

    public void addVIPTime(long leftSeconds) {
        long now = DateUtils.getUTCTimeStamp();
        if (this.vipExpiredTime < now) {
            this.vipExpiredTime = now + leftSeconds;
        } else {
            this.vipExpiredTime += leftSeconds;
        }

        // Promotes a basic user to VIP but leaves a subscriber's tier unchanged.
        if (this.mUserType == UserTypeBasic) {
            this.mUserType = UserTypeVIP;
        }
        this.saveToLocal();
        this.start();
    }

    public void addSubscribeTime(long leftSeconds) {
        long now = DateUtils.getUTCTimeStamp();
        if (this.subscribeExpiredTime < now) {
            this.subscribeExpiredTime = now + leftSeconds;
        } else {
            this.subscribeExpiredTime += leftSeconds;
        }

        // Any tier switches to subscription once subscription time is added.
        if (this.mUserType != UserTypeSubscribe) {
            this.mUserType = UserTypeSubscribe;
        }
        this.saveToLocal();
        this.start();
    }

    public void syncServerUserInfo(UserBean userBean) {
        if (userBean == null || userBean.invisi == null) {
            return;
        }

        // The server's tier replaces the local one. For an unlisted type, no expiry is updated and
        // start() falls into its basic branch.
        this.mUserType = userBean.invisi.the_type;
        this.enabledInChina = userBean.invisi.enabled_in_china;
        switch (userBean.invisi.the_type) {
            case UserTypeBasic:
                // For basic, the later of the local and server expiries is kept, so locally
                // granted reward time survives a sync. VIP and subscription expiries take the
                // server value as is.
                this.basicExpiredTime = Math.max(this.basicExpiredTime, userBean.invisi.expire_timestamp);
                break;
            case UserTypeVIP:
                this.vipExpiredTime = userBean.invisi.expire_timestamp;
                break;
            case UserTypeSubscribe:
                this.subscribeExpiredTime = userBean.invisi.expire_timestamp;
                break;
        }
        // The notification is posted before the state is saved and start() recomputes the
        // remaining time.
        NotificationManager.defaultCenter().postNotification("NotificationSyncServerUser");
        this.saveToLocal();
        this.start();
    }

    public void getDeviceInfo(HttpHelper.OnHttpCallback callback) {
        String uuid = DeviceUtils.getUUID("YOUR_API_SECRET");
        long now = DateUtils.getUTCTimeStamp();
        // Request signature: md5 of package name, timestamp and API secret
        String md5 = StringUtils.md5(StringUtils.join(new String[]{"com.dalravio.stormvpn", now + "", "YOUR_API_SECRET"}));
        // Device info is sent as "brand(model)".
        String deviceInfo = String.format("%s(%s)", Build.BRAND, Build.MODEL);
        // The timestamp goes into app_t as well as into the hash, so the server can rebuild the
        // signature.
        String api = String.format("/app/%s/device/%s/?app_t=%d&app_md5=%s&country=%s&device_info=%s", "com.dalravio.stormvpn", uuid, now, md5, AppDefine.LOCALE_COUNTRY, deviceInfo);
        Map<String, Object> data = new HashMap<>();
        HttpHelper.request((LifecycleOwner) mContext, HttpHelper.HTTPMethodType.Get, api, data, new HttpHelper.OnHttpCallback() {
            @Override
            public void callback(boolean success, Object responseData) {
                // A successful response is parsed and applied before the caller's callback runs.
                // The callback is called on failure too.
                if (success) {
                    UserBean userBean = StringUtils.objectToModel(responseData, UserBean.class);
                    syncServerUserInfo(userBean);
                }
                if (callback != null) {
                    callback.callback(success, responseData);
                }
            }
        });
    }

    /**
     * Posts a Play purchase receipt for server verification with the same signing scheme. The
     * response is not applied locally here; the caller's callback handles it.
     */
    public void verify(String receipt, String product_id, boolean is_subscription, HttpHelper.OnHttpCallback callback) {
        String uuid = DeviceUtils.getUUID("YOUR_API_SECRET");
        long now = DateUtils.getUTCTimeStamp();
        String md5 = StringUtils.md5(StringUtils.join(new String[]{"com.dalravio.stormvpn", now + "", "YOUR_API_SECRET"}));
        String api = String.format("/app/%s/device/%s/gp/purchaseverify/?app_t=%d&app_md5=%s", "com.dalravio.stormvpn", uuid, now, md5);
        Map<String, Object> data = new HashMap<>();
        data.put("receipt", receipt);
        data.put("product_id", product_id);
        data.put("is_subscription", is_subscription);
        HttpHelper.request((LifecycleOwner) mContext, HttpHelper.HTTPMethodType.Post, api, data, callback);
    }

    /**
     * Posts the user's feedback message and email with the same signed URL scheme.
     */
    public void feedback(String msg, String email, HttpHelper.OnHttpCallback callback) {
        String uuid = DeviceUtils.getUUID("YOUR_API_SECRET");
        long now = DateUtils.getUTCTimeStamp();
        String md5 = StringUtils.md5(StringUtils.join(new String[]{"com.dalravio.stormvpn", now + "", "YOUR_API_SECRET"}));
        String api = String.format("/app/%s/device/%s/feedback/?app_t=%d&app_md5=%s", "com.dalravio.stormvpn", uuid, now, md5);
        Map<String, Object> data = new HashMap<>();
        data.put("msg", msg);
        data.put("email", email);
        HttpHelper.request((LifecycleOwner) mContext, HttpHelper.HTTPMethodType.Post, api, data, callback);
    }
}
