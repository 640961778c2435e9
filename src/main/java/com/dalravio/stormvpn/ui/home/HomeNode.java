/*
 * Binds the selected-node row on the home screen. The constructor attaches the click listener to
 * the whole row, and updateWithNode shows the country flag from assets and the node title, or
 * hides the row when there is no node.
 */
package com.dalravio.stormvpn.ui.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravio.stormvpn.R;
import com.dalravio.stormvpn.models.NodeBean;
import com.dalravio.stormvpn.utils.FileUtils;
import com.dalravio.stormvpn.utils.StringUtils;

import java.util.Locale;

public class HomeNode {

    private ViewGroup mVG;
    private Context mContext;

    private ImageView mNodeFlag;
    private TextView mNodeName;

    public HomeNode(ViewGroup vg, View.OnClickListener listener) {
        vg.setOnClickListener(listener);

        mVG = vg;
        mContext = vg.getContext();
        mNodeFlag = vg.findViewById(R.id.node_flag);
        mNodeName = vg.findViewById(R.id.node_name);
    }

    /**
     * A null node hides the whole row; any later non-null node shows it again.
     */
    public void updateWithNode(NodeBean node) {
        if (node == null) {
            mVG.setVisibility(View.GONE);
            return;
        } else {
            mVG.setVisibility(View.VISIBLE);
        }

        // node.country must be non-null. "US" becomes "flag/us.png"; Locale.ROOT keeps
        // lowercasing independent of the device language.
        Bitmap bm = FileUtils.getImageFromAssetsFile(mContext, StringUtils.join(new String[]{"flag/", node.country.toLowerCase(Locale.ROOT), ".png"}));
        mNodeFlag.setImageBitmap(bm);
        // Falls back to the country's display name when the node has no name of its own.
        String title = node.name == null ? node.country_display : node.name;
        mNodeName.setText(title);
    }
}
