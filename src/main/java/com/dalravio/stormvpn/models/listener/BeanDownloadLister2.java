package com.dalravio.stormvpn.models.listener;

import com.dalravio.stormvpn.models.BaseBean;

/**
 * Both answers of a pair of requests, each null when its request failed.
 */
public interface BeanDownloadLister2 {
    void onCompleted(BaseBean bean1, BaseBean bean2);
}
