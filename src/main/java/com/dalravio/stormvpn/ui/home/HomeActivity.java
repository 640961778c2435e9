/*
 * Runs the home screen of the VPN app. onCreate hands the activity to the user, free-time and ad
 * helpers, picks a default node, copies bundled certificate, country database and Clash config
 * files into place, and then builds each panel. After that the panels follow shared singletons.
 * NotificationManager runs runnables registered here by name, and UserManager's countdown callback
 * redraws the time panel and stops the VPN at zero. updateUserData reloads node and device data on
 * pull-to-refresh, on a broadcast, or on a resume at least ten minutes after the last refresh.
 */
package com.dalravio.stormvpn.ui.home;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.tencent.mmkv.MMKV;
import com.dalravio.stormvpn.R;
import com.dalravio.stormvpn.ad.AdHelper;
import com.dalravio.stormvpn.managers.DispatchHelper;
import com.dalravio.stormvpn.managers.ModelManager;
import com.dalravio.stormvpn.managers.NodeManager;
import com.dalravio.stormvpn.managers.NotificationManager;
import com.dalravio.stormvpn.managers.TrackManager;
import com.dalravio.stormvpn.managers.UIManager;
import com.dalravio.stormvpn.managers.UserManager;
import com.dalravio.stormvpn.managers.VPNHelper;
import com.dalravio.stormvpn.models.DataResultBean;
import com.dalravio.stormvpn.ui.freetime.ActivityHelper;
import com.dalravio.stormvpn.ui.listener.OnCallbackListener;
import com.dalravio.stormvpn.ui.node.NodeActivity;
import com.dalravio.stormvpn.ui.vip.VIPActivity;
import com.dalravio.stormvpn.utils.DeviceUtils;
import com.dalravio.stormvpn.utils.FileUtils;
import com.dalravio.stormvpn.vpn.Globals;
import com.dalravio.vpnbase.svprogresshud.SVProgressHUD;

import java.util.HashMap;
import java.util.Map;

public class HomeActivity extends AppCompatActivity {

    private static final String TAG = "HomeActivity";
    /**
     * 600 * 1000 ms is ten minutes, the least gap between two automatic refreshes in
     * updateWithInterval.
     */
    private static final long UPDATE_MIN_INTERVEL_TIME = 600 * 1000;

    /**
     * Wall-clock milliseconds of the last automatic refresh; 0 until the first resume stamps it.
     */
    private long last_update_time = 0;

    /**
     * Panel wrappers built in setupUI; updateConnectInfo, updateUserInfo and updateNode
     * dereference them, so none of those may run before setupUI.
     */
    private HomeToggle mToggle;
    private HomeTime mHomeTime;
    private HomeNode mHomeNode;
    private HomeVIPUpgrade mHomeVIPUpgrade;
    private HomeBK mMapBK;

    private RefreshLayout mRefreshLayout;

    /** What this screen added to the singletons; onDestroy takes it out again. */
    private final Map<String, Runnable> mNotificationFunctions = new HashMap<>();
    /**
     * Kept so onDestroy can remove the same instance that was added to UserManager.
     */
    private UserManager.UserCountDownTimerCallback mTimerCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        UserManager.getInstance().setContext(this);
        ActivityHelper.getInstance().setup(this);

        MMKV mmkv = MMKV.defaultMMKV();
        // 首次进入app
        if (mmkv.getBoolean("key_new_user", true)) {
            mmkv.putBoolean("key_new_user", false);
        }
        // A non-zero user type counts as a paid user, and that flag decides the default node;
        // updateUserData repeats this call after fresh node data arrives.
        NodeManager.getInstance().setDefaultNode(UserManager.getInstance().getUserType() != 0);

        // add ads helper
        String video_ad_helper_id = DeviceUtils.getUUID("gceuipveaatd");
        // The ad load order is read from NodeManager's current data.
        AdHelper.getInstance().setup(this, video_ad_helper_id, NodeManager.getInstance().getAdsOrder());

        // The certificate and country database are copied with the last flag true and the Clash
        // config with false; Globals supplies each target path.
        FileUtils.copyRawResourceToDir(this, R.raw.cacert, Globals.getCaCertPath(), true);
        FileUtils.copyRawResourceToDir(this, R.raw.country, Globals.getCountryMmdbPath(), true);
        FileUtils.copyRawResourceToDir(this, R.raw.clash_config, Globals.getClashConfigPath(), false);

        // setupUI runs before setupData, so every panel exists before onResume shows the banner
        // and checks for a refresh.
        setupUI();
        setupData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        ActivityHelper.getInstance().checkZeroTime();
        UIManager.showBanner(findViewById(R.id.activity_home));

        this.updateWithInterval();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each runnable is removed by the same name and instance it was added with; because the
        // map keeps one runnable per name, each name must be added only once for this cleanup to
        // reach it.
        for (Map.Entry<String, Runnable> entry : mNotificationFunctions.entrySet()) {
            NotificationManager.defaultCenter().removeFucntionForNotification(entry.getKey(), entry.getValue());
        }
        UserManager.getInstance().removeUserCountDownTimerCallback(mTimerCallback);
    }

    /**
     * Registers with the shared NotificationManager and records the pair locally; register through
     * here, not directly, so onDestroy can undo it.
     */
    private void addFunctionForNotification(String name, Runnable function) {
        mNotificationFunctions.put(name, function);
        NotificationManager.defaultCenter().addFucntionForNotification(name, function);
    }

    // 屏蔽返回键
    @Override
    public void onBackPressed() {
    }

    /**
     * Starts two requests, remote node data and device info, each between helper.enter() and a
     * helper.leave() in its callback. The finish listener stops the pull-to-refresh spinner if it
     * is showing and then calls listener, which may be null.
     */
    private void updateUserData(OnCallbackListener listener) {
        DispatchHelper helper = new DispatchHelper();
        helper.enter();
        ModelManager.requestRemoteData(HomeActivity.this, HomeActivity.this, (free, vip) -> {
            // The user type is read when the data arrives, so the default node reflects the type
            // at that moment, not at the start of the request.
            boolean olduser = UserManager.getInstance().getUserType() != 0;
            // 处理节点数据
            NodeManager.getInstance().processFreeData((DataResultBean) free);
            NodeManager.getInstance().processVIPData((DataResultBean) vip);
            NodeManager.getInstance().setDefaultNode(olduser);
            helper.leave();
        });

        // 获取设备信息
        helper.enter();
        UserManager.getInstance().getDeviceInfo((error, response) -> helper.leave());

        // Registered only after both enter() calls have been made.
        helper.setFinishLister(() -> {
            if (mRefreshLayout.isRefreshing()) {
                mRefreshLayout.finishRefresh();
            }
            if (listener != null) {
                listener.callback();
            }
        });
    }

    /**
     * Example: the first resume at time t only stamps t; a resume at t+5 min does nothing; one at
     * t+12 min refreshes and moves the stamp to t+12 min.
     */
    private void updateWithInterval() {
        long cur_time = System.currentTimeMillis();
        if (last_update_time == 0) {
            last_update_time = cur_time;
        }
        if (cur_time - last_update_time >= UPDATE_MIN_INTERVEL_TIME) {
            last_update_time = cur_time;
            // 每10分钟更新server_node
            updateUserData(null);
        }
    }

    private void setupData() {
        TrackManager.getInstance().track("app_inited", null);
    }

    /**
     * Order matters: setupRefresh creates mRefreshLayout used by updateUserData's finish listener,
     * and setupToggle creates mToggle and mMapBK before setupVPNService calls updateConnectInfo.
     */
    private void setupUI() {
        setupRefresh();
        setupMenu();
        setupShop();
        setupHomeTime();
        setupToggle();
        setupHomeNode();
        setupHomeVIPGragde();
        setupVPNService();
    }

    private void setupVPNService() {
        VPNHelper.getInstance().launch(this);
        this.updateConnectInfo();
        // After the initial sync above, every VPN status broadcast redraws the toggle and the map.
        addFunctionForNotification("NotificationVPNStatusChanged", new Runnable() {
            @Override
            public void run() {
                updateConnectInfo();
            }
        });
    }

    private void setupRefresh() {
        mRefreshLayout = findViewById(R.id.home_refreshLayout);
        mRefreshLayout.setOnRefreshListener((RefreshLayout refreshLayout) -> updateUserData(null));

        // A broadcast refresh shows a blocking HUD and dismisses it from updateUserData's
        // completion listener.
        addFunctionForNotification("NotificationRefreshData", () -> {
            SVProgressHUD hud = new SVProgressHUD(this);
            hud.show();
            updateUserData(() -> {
                hud.dismiss();
            });
        });
    }

    private void setupMenu() {
        HomeSlideView.getInstance().setup(this);
        findViewById(R.id.home_btn_menu).setOnClickListener(v -> {
            HomeSlideView.getInstance().show();
        });
    }

    private void setupShop() {
        findViewById(R.id.home_btn_shop).setOnClickListener(v -> {
            startActivity(new Intent(HomeActivity.this, VIPActivity.class));
        });
    }

    private void setupHomeTime() {
        mHomeTime = new HomeTime(findViewById(R.id.home_time), v -> {
            // 免费用户点击添加时间
            if (UserManager.getInstance().getUserType() == 0) {
                UIManager.showVideo(HomeActivity.this);
            }
        });

        // tick is the countdown value passed by UserManager; every tick redraws the time panel,
        // and tick 0 also stops the VPN.
        mTimerCallback = tick -> {
            // 用户时间更新
            updateUserInfo();
            // 用户时间到达0，断开连接
            if (tick == 0) {
                VPNHelper.getInstance().stop();
            }
        };
        UserManager.getInstance().addUserCountDownTimerCallback(mTimerCallback);

        updateUserInfo();

        addFunctionForNotification("NotificationSyncServerUser", new Runnable() {
            @Override
            public void run() {
                updateUserInfo();
            }
        });
    }

    private void updateUserInfo() {
        // Reads remaining time and user type from UserManager on every call; nothing is cached
        // here.
        mHomeTime.updateWithSeconds(UserManager.getInstance().getUserTime(), UserManager.getInstance().getUserType());
    }

    private void setupToggle() {
        // 背景图片动画
        mMapBK = new HomeBK(findViewById(R.id.home_bk));
        // 开关图片动画
        mToggle = new HomeToggle(findViewById(R.id.home_toggle), v -> {
            // Each tap reads the node selected at that moment, so a node picked in NodeActivity is
            // used on the next tap.
            VPNHelper.getInstance().start(this, NodeManager.getInstance().getCurrentSelectNode());
        });
    }

    private void setupHomeNode() {
        mHomeNode = new HomeNode(findViewById(R.id.home_node), v -> {
            Intent intent = new Intent(HomeActivity.this, NodeActivity.class);
            startActivity(intent);
        });
        // Initial draw; later changes arrive through NotificationNodeChanged.
        this.updateNode();

        addFunctionForNotification("NotificationNodeChanged", new Runnable() {
            @Override
            public void run() {
                updateNode();
            }
        });
    }

    private void updateNode() {
        mHomeNode.updateWithNode(NodeManager.getInstance().getCurrentSelectNode());
    }

    private void setupHomeVIPGragde() {
        mHomeVIPUpgrade = new HomeVIPUpgrade(findViewById(R.id.home_vip_upgrade), v -> {
            Intent intent = new Intent(HomeActivity.this, VIPActivity.class);
            startActivity(intent);
        });
    }

    private void updateConnectInfo() {
        // The status is read once and given to both views so they show the same state.
        VPNHelper.Status type = VPNHelper.getInstance().getType();

        mToggle.updateStatus(type);
        mMapBK.updateStatus(type);
    }
}
