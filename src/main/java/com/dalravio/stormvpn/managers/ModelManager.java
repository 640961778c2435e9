package com.dalravio.stormvpn.managers;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.dalravio.stormvpn.constants.AppDefine;
import com.dalravio.stormvpn.models.BaseBean;
import com.dalravio.stormvpn.models.DataResultBean;
import com.dalravio.stormvpn.models.listener.BeanDownloadLister2;
import com.dalravio.stormvpn.utils.DateUtils;
import com.dalravio.stormvpn.utils.DeviceUtils;
import com.dalravio.stormvpn.utils.StringUtils;

import java.util.HashMap;

public class ModelManager {

    /**
     * Fetches the free and the VIP node lists together; the listener hears once, after both.
     */
    public static void requestRemoteData(Context context, LifecycleOwner owner, BeanDownloadLister2 listener) {
        String packageName = context.getPackageName();
        String uuid = DeviceUtils.getUUID("YOUR_API_SECRET");
        long now = DateUtils.getUTCTimeStamp();
        String md5 = StringUtils.md5(StringUtils.join(new String[]{packageName, now + "", "YOUR_API_SECRET"}));
        String[] kinds = {"free", "vip"};
        BaseBean[] results = new BaseBean[kinds.length];
        DispatchHelper helper = new DispatchHelper();
        for (int i = 0; i < kinds.length; i++) {
            final int index = i;
            String api = String.format("/app/%s/device/%s/nodes/%s/?app_t=%d&app_md5=%s&country=%s", packageName, uuid, kinds[i], now, md5, AppDefine.LOCALE_COUNTRY);
            helper.enter();
            HttpHelper.request(owner, HttpHelper.HTTPMethodType.Get, api, new HashMap<>(), (success, responseData) -> {
                if (success) {
                    results[index] = StringUtils.objectToModel(responseData, DataResultBean.class);
                }
                helper.leave();
            });
        }
        helper.setFinishLister(() -> listener.onCompleted(results[0], results[1]));
    }
}
