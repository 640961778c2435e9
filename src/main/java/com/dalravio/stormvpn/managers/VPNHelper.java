/*
 * Singleton that runs VPN connect, node switching and disconnect for the UI, tracking pending work
 * as named tasks in TaskManager ("task_connect", "task_disconnect", "task_install_config"). launch
 * must run first: it registers the VPN-consent result handler, binds the service connection with
 * this object as callback, and subscribes to task changes. start, change and stop check
 * eligibility through verifyEnabled, record tasks, and ask ProxyHelper to start or stop the proxy
 * service. The service answers through onStateChanged, which stores proxyState, completes or
 * chains pending tasks, and recomputes the Status read via getType; each real Status change posts
 * "NotificationVPNStatusChanged".
 */
package com.dalravio.stormvpn.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Vibrator;
import android.util.Log;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.dalravio.stormvpn.ITrojanService;
import com.dalravio.stormvpn.R;
import com.dalravio.stormvpn.ad.AdConstant;
import com.dalravio.stormvpn.constants.AppDefine;
import com.dalravio.stormvpn.models.NodeBean;
import com.dalravio.stormvpn.ui.feedback.FeedbackActivity;
import com.dalravio.stormvpn.ui.vip.VIPActivity;
import com.dalravio.stormvpn.utils.AescryptUtils;
import com.dalravio.stormvpn.utils.PopupUtils;
import com.dalravio.stormvpn.vpn.Globals;
import com.dalravio.stormvpn.vpn.LogHelper;
import com.dalravio.stormvpn.vpn.ProxyHelper;
import com.dalravio.stormvpn.vpn.ProxyService;
import com.dalravio.stormvpn.vpn.TrojanConfig;
import com.dalravio.stormvpn.vpn.TrojanHelper;
import com.dalravio.stormvpn.vpn.connection.TrojanConnection;

import java.util.Arrays;

public class VPNHelper implements TrojanConnection.Callback {

    private static final String TAG = "VPNHelper";
    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static VPNHelper mInstance;
    /**
     * Registered in launch; startVPNService needs it to show the system VPN consent screen, so
     * launch must run before any start or change.
     */
    private ActivityResultLauncher<Intent> startProxyActivityResultLauncher;
    /**
     * Activity from the latest launch; service start and stop, VpnService.prepare, vibration and
     * rebinding all use it, while popups use the activity passed to start or change.
     */
    private AppCompatActivity mActivity;
    /**
     * Last computed status, changed only through updateType so the notification fires once per
     * transition.
     */
    private Status type = Status.OFF;

    public enum Status {
        ON,
        OFF,
        CONNECTING,
        DISCONNECTING,
    }

    private VPNHelper() {
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized VPNHelper getInstance() {
        if (mInstance == null) {
            mInstance = new VPNHelper();
        }
        return mInstance;
    }

    public Status getType() {
        return type;
    }

    /**
     * AndroidX refuses result registration once an activity is started, so this belongs in
     * activity setup.
     */
    public void launch(AppCompatActivity activity) {
        mActivity = activity;
        startProxyActivityResultLauncher = activity.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    int resultCode = result.getResultCode();
                    // Consent granted: the pending consent task is dropped and the connection
                    // proceeds.
                    if (resultCode == Activity.RESULT_OK) {
                        TaskManager.getInstance().remove("task_install_config");
                        TrackManager.getInstance().track("install_config_suc", null);
                        startConnectVPN();
                    }
                    else if (resultCode == Activity.RESULT_CANCELED) {
                        // Consent refused: every pending task is dropped, so the status falls back
                        // from CONNECTING.
                        TaskManager.getInstance().clear();
                        TrackManager.getInstance().track("install_config_fail", null);
                    }
                }
        );

        // Binds to the proxy service; from here on state reports arrive in onStateChanged.
        connection.connect(activity, this);
        // The status is recomputed whenever TaskManager reports a task change, so adding or
        // removing a task is what moves the UI into or out of CONNECTING and DISCONNECTING.
        TaskManager.getInstance().setOnTaskChangedListener(new TaskManager.OnTaskChangedListener() {
            @Override
            public void onTaskChanged() {
                updateTypeStatus();
            }
        });
        // proxyState is still -1 here, so this yields OFF unless a task is already pending.
        updateTypeStatus();
    }

    /**
     * Works as a toggle: when the service is STARTED it disconnects and ignores node. Otherwise it
     * connects only from -1 (no report yet) or STOPPED; during STARTING or STOPPING nothing
     * happens after the checks.
     */
    public void start(Activity activity, NodeBean node) {
        // Any half-finished connect or switch is abandoned before deciding.
        TaskManager.getInstance().clear();
        if (proxyState == ProxyService.STARTED) {
            stop();
            return;
        }
        if (!verifyEnabled(activity, node)) {
            return;
        }
        if (proxyState == -1 || proxyState == ProxyService.STOPPED) {
            NodeManager.getInstance().setCurrentSelectNode(node);
            startVPNService();
        }
    }

    /**
     * Returns whether node was accepted. While connected and eligible, both tasks are queued
     * before stopping; when STOPPED arrives, onStateChanged sees both and reconnects with the
     * newly selected node. While connected but ineligible, the service is still stopped, so the
     * VPN ends up off.
     */
    public boolean change(Activity activity, NodeBean node) {
        TaskManager.getInstance().clear();
        boolean enable = verifyEnabled(activity, node);
        if (proxyState == ProxyService.STARTED) {
            if (enable) {
                TaskManager.getInstance().add("task_connect");
                TaskManager.getInstance().add("task_disconnect");
                NodeManager.getInstance().setCurrentSelectNode(node);
            }
            ProxyHelper.stopProxyService(mActivity);
            return enable;
        }
        if (!enable) {
            return false;
        }
        if (proxyState == -1 || proxyState == ProxyService.STOPPED) {
            NodeManager.getInstance().setCurrentSelectNode(node);
            startVPNService();
            return true;
        }
        // Reached during STARTING or STOPPING; nothing is started.
        return false;
    }

    public void stop() {
        TaskManager.getInstance().clear();
        if (proxyState == ProxyService.STARTED) {
            // Marking the disconnect makes the status DISCONNECTING at once, before the service
            // reports STOPPING.
            TaskManager.getInstance().add("task_disconnect");
            ProxyHelper.stopProxyService(mActivity);
        }
    }

    private void startVPNService() {
        // prepare returns an Intent when the user must still grant VPN consent and null when
        // consent already exists; after the consent screen, the flow continues in the launch
        // callback.
        Intent intent = VpnService.prepare(mActivity);
        if (intent != null) {
            TaskManager.getInstance().add("task_install_config");
            TrackManager.getInstance().track("install_config_start", null);
            startProxyActivityResultLauncher.launch(intent);
        }
        else {
            startConnectVPN();
        }
    }

    /**
     * Checks run in this order, each failure showing a popup and returning false: no node, CN
     * locale without China permission, then VIP users pass straight through, then a VIP node for a
     * free user, then no remaining time. Example: a free user with remaining time 0 on a node
     * without a "VIP" tag gets the no-time popup.
     */
    private Boolean verifyEnabled(Activity activity, NodeBean node) {
        if (node == null) {
            PopupUtils.showPopUp(activity,
                    activity.getString(R.string.dialog_nodata_title),
                    activity.getString(R.string.dialog_nodata_message),
                    activity.getString(R.string.dialog_cancel),
                    activity.getString(R.string.dialog_nodata_feedback),
                    (dialogInterface, i) -> {

                    },
                    (dialogInterface, i) -> {
                        // The feedback button of the empty-node popup asks for the data to be
                        // refreshed.
                        NotificationManager.defaultCenter().postNotification("NotificationRefreshData");
                    }, true);
            return false;
        }

        boolean isCNCountry = AppDefine.LOCALE_COUNTRY.equals("CN");
        boolean enableInChina = UserManager.getInstance().enabledInChina;
        if (isCNCountry && !enableInChina) {
            PopupUtils.showPopUp(activity,
                    activity.getString(R.string.dialog_noauth_title),
                    activity.getString(R.string.dialog_noauth_message),
                    activity.getString(R.string.dialog_cancel),
                    activity.getString(R.string.dialog_noauth_feedback),
                    (dialogInterface, i) -> {

                    },
                    (dialogInterface, i) -> {
                        activity.startActivity(new Intent(activity, FeedbackActivity.class));
                    }, true);
            return false;
        }

        // tags may be null; a node counts as VIP only if one tag equals "VIP" exactly.
        boolean isVipNode = node.tags != null && Arrays.asList(node.tags).contains("VIP");
        // Any user type other than 0 is treated as VIP here and in startConnectVPN.
        boolean isVipUser = UserManager.getInstance().getUserType() != 0;
        long remainingTime = UserManager.getInstance().getUserTime();
        if (isVipUser) {
            return true;
        }

        if (isVipNode) {
            PopupUtils.showPopUp(activity,
                    activity.getString(R.string.dialog_vip_title),
                    activity.getString(R.string.dialog_vip_message),
                    activity.getString(R.string.dialog_cancel),
                    activity.getString(R.string.dialog_vip_subscribe),
                    (dialogInterface, i) -> {

                    },
                    (dialogInterface, i) -> {
                        activity.startActivity(new Intent(activity, VIPActivity.class));
                    }, true);
            return false;
        }

        if (remainingTime <= 0) {
            PopupUtils.showPopUp(activity,
                    activity.getString(R.string.dialog_notime_title),
                    activity.getString(R.string.dialog_notime_message),
                    activity.getString(R.string.dialog_cancel),
                    activity.getString(R.string.dialog_notime_get),
                    (dialogInterface, i) -> {

                    },
                    (dialogInterface, i) -> {
                        UIManager.showVideo(activity);
                    }, true);
            return false;
        }
        return true;
    }

    /**
     * Shared by the consent callback, startVPNService and the reconnect in onStateChanged. It
     * shows an interstitial to free users, queues task_connect, writes the Trojan config for the
     * selected node and starts the proxy service; success is only known later, when onStateChanged
     * receives STARTED.
     */
    private void startConnectVPN() {
        if (UserManager.getInstance().getUserType() == 0) {
            UIManager.showAdWithType(AdConstant.AdUnitType.Insert, null, null);
        }
        TaskManager.getInstance().add("task_connect");

        NodeBean currentNodeBean = NodeManager.getInstance().getCurrentSelectNode();
        TrojanConfig config = Globals.getTrojanConfigInstance();
        config.setRemoteAddr(currentNodeBean.host);
        // The remote port is always 443, whatever the node's port field says.
        config.setRemotePort(443);
        String cpsw = currentNodeBean.cpsw;
        // Only a non-empty cpsw is decrypted; a missing value or an empty decryption result aborts
        // through doConnectFail, which also drops the task_connect added above.
        if (cpsw != null && !cpsw.isEmpty()) {
            cpsw = AescryptUtils.decryptECB(cpsw, "AES_KEY_PLACEHOLDER");
        }
        if (cpsw == null || cpsw.isEmpty()) {
            doConnectFail();
            return;
        }
        config.setPassword(cpsw);
        // The config file is written before the proxy service is started.
        TrojanHelper.WriteTrojanConfig(Globals.getTrojanConfigInstance(), Globals.getTrojanConfigPath());
        TrojanHelper.ShowConfig(Globals.getTrojanConfigPath());
        ProxyHelper.startProxyService(mActivity);

        // 连接验证
        slientCheck(currentNodeBean.host, currentNodeBean.ip);
    }

    /**
     * Failure only clears tasks; no message is shown.
     */
    private void doConnectFail() {
        TaskManager.getInstance().clear();
    }

    /**
     * Called after proxyState is already STARTED, so clearing tasks lets the following status
     * update yield ON; then a 200 ms vibration.
     */
    private void doConnectSuccess() {
        TaskManager.getInstance().clear();

        Vibrator vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    /**
     * Runs on its own thread so the host check does not block the caller; the outcome only goes to
     * tracking events and never changes the status.
     */
    private void slientCheck(String host, String ip) {
        new Thread(() -> {
            TrackManager.getInstance().track("connect_start", ip);
            if (UIManager.isOnline(host)) {
                TrackManager.getInstance().track("connect_success", ip);
            }
            else {
                TrackManager.getInstance().track("connect_fail", ip);
            }
        }).start();
    }

    /**
     * Precedence matters: a pending connect or STARTING wins, then a pending disconnect, then
     * STOPPING, then STARTED; anything else, including -1 and STOPPED, is OFF. Example: during
     * change both tasks are queued, so the UI shows CONNECTING through the whole stop-and-restart.
     */
    private void updateTypeStatus() {
        // 判断开启或关闭类型
        Status type;
        if (TaskManager.getInstance().hasTheTask("task_connect") || proxyState == ProxyService.STARTING) {
            type = Status.CONNECTING;
        }
        else if (TaskManager.getInstance().hasTheTask("task_disconnect")) {
            type = Status.DISCONNECTING;
        }
        else if (proxyState == ProxyService.STOPPING) {
            type = Status.DISCONNECTING;
        }
        else if (proxyState == ProxyService.STARTED) {
            type = Status.ON;
        }
        else {
            type = Status.OFF;
        }
        updateType(type);
    }

    private void updateType(Status newType) {
        // Posting only on a real change avoids repeat notifications from frequent recomputation.
        if (this.type != newType) {
            this.type = newType;
            NotificationManager.defaultCenter().postNotification("NotificationVPNStatusChanged");
        }
    }

    // TrojanConnection.Callback
    private final TrojanConnection connection = new TrojanConnection(false);
    private final Object lock = new Object();

    /**
     * Set and cleared by the binding callbacks; volatile makes those writes visible across
     * threads.
     */
    private volatile ITrojanService trojanService;

    /**
     * -1 means the service has not reported yet; start and change treat it like STOPPED.
     */
    private int proxyState = -1;

    @Override
    public void onServiceConnected(ITrojanService service) {
        trojanService = service;
    }

    @Override
    public void onServiceDisconnected() {
        trojanService = null;
    }

    /**
     * STARTED completes a pending connect. A STOPPING the app did not request gets task_disconnect
     * so the UI shows DISCONNECTING. STOPPED with a requested disconnect ends it and, if a connect
     * is also queued (a node switch), starts the new connection. An unrequested STOPPED clears all
     * tasks.
     */
    @Override
    public void onStateChanged(int state, String msg) {
        Log.i(TAG, "state====>" + state);
        proxyState = state;
        switch (state) {
            case ProxyService.STARTED:
                if (TaskManager.getInstance().hasTheTask("task_connect")) {
                    doConnectSuccess();
                }
                break;
            case ProxyService.STOPPING:
                if (!TaskManager.getInstance().hasTheTask("task_disconnect")) {
                    TaskManager.getInstance().add("task_disconnect");
                }
                break;
            case ProxyService.STOPPED:
                if (TaskManager.getInstance().hasTheTask("task_disconnect")) {
                    TaskManager.getInstance().remove("task_disconnect");
                    if (TaskManager.getInstance().hasTheTask("task_connect")) {
                        TaskManager.getInstance().remove("task_connect");
                        // task_connect is removed first because startConnectVPN queues it again.
                        startConnectVPN();
                    }
                }
                else {
                    TaskManager.getInstance().clear();
                }
                break;

        }
        updateTypeStatus();
    }

    @Override
    public void onTestResult(String testUrl, boolean connected, long delay, String error) {

    }

    /**
     * A dead binder is recovered by dropping the binding and binding again with this callback.
     */
    @Override
    public void onBinderDied() {
        LogHelper.i(TAG, "onBinderDied");
        connection.disconnect(mActivity);
        connection.connect(mActivity, this);
    }
}
