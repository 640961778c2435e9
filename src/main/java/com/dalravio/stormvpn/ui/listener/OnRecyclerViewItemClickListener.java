/*
 * Receives a tapped row's view and its adapter position, which can be NO_POSITION.
 */
package com.dalravio.stormvpn.ui.listener;

import android.view.View;

public interface OnRecyclerViewItemClickListener {
    public void onItemClick(View view, int position);
}
