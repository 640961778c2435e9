/*
 * Only attaches the given click listener to the upgrade view group; holds no state.
 */
package com.dalravio.stormvpn.ui.home;

import android.view.View;
import android.view.ViewGroup;

public class HomeVIPUpgrade {
    public HomeVIPUpgrade(ViewGroup viewGroup, View.OnClickListener onClickListener) {
        viewGroup.setOnClickListener(onClickListener);
    }
}
