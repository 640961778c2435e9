/*
 * Shows the server list held by NodeManager and lets the user pick an entry. onCreate inflates the
 * layout and wires the back button, the refresh button and the list. Tapping a type 2 row asks
 * VPNHelper to switch to that node and closes the screen once the switch is accepted; a type 3 row
 * opens SubNodeActivity with the tapped group. A pull or the refresh button triggers
 * updateNodeData, which refetches free and VIP data, rebuilds NodeManager's list and hands it back
 * to the adapter.
 */
package com.dalravio.stormvpn.ui.node;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.dalravio.stormvpn.R;
import com.dalravio.stormvpn.managers.ModelManager;
import com.dalravio.stormvpn.managers.NodeManager;
import com.dalravio.stormvpn.managers.UIManager;
import com.dalravio.stormvpn.managers.UserManager;
import com.dalravio.stormvpn.managers.VPNHelper;
import com.dalravio.stormvpn.models.BaseBean;
import com.dalravio.stormvpn.models.DataResultBean;
import com.dalravio.stormvpn.models.NodeBaseBean;
import com.dalravio.stormvpn.models.NodeBean;
import com.dalravio.stormvpn.models.listener.BeanDownloadLister2;
import com.dalravio.stormvpn.ui.listener.OnRecyclerViewItemClickListener;

public class NodeActivity extends AppCompatActivity {

    private RefreshLayout mRefreshLayout;
    private NodeAdapter mNodeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_node);
        setupUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewGroup viewGroup = findViewById(R.id.activity_node);
        UIManager.showBanner(viewGroup);
    }

    private void setupUI() {
        setupBack();
        setupRefresh();
        setupList();
    }

    private void setupBack() {
        View viewBack = findViewById(R.id.node_btn_back);
        viewBack.setOnClickListener(view -> finish());
    }

    private void setupRefresh() {
        View viewRefresh = findViewById(R.id.node_btn_refresh);
        // mRefreshLayout is still null when this runs, since setupList assigns it afterwards; the
        // lambda reads the field only at click time.
        viewRefresh.setOnClickListener(view -> mRefreshLayout.autoRefresh());
    }

    private void setupList() {
        RecyclerView recyclerViewList = findViewById(R.id.node_list);
        recyclerViewList.setLayoutManager(new LinearLayoutManager(this));

        // The adapter and this click handler both read NodeManager's nodeList, so positions match
        // only while the adapter holds that same list; reloadData below keeps them in step.
        mNodeAdapter = new NodeAdapter(this, NodeManager.getInstance().nodeList, new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A row tapped while the list is laid out again after a reload has no position.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                NodeBaseBean nodeBaseBean = NodeManager.getInstance().nodeList.get(position);
                // Types match NodeAdapter's casts: 2 is a NodeBean and 3 a country group; taps on
                // any other row type do nothing.
                if (nodeBaseBean.type == 2) {
                    NodeBean nodeBean = (NodeBean) nodeBaseBean;
                    if (VPNHelper.getInstance().change(NodeActivity.this, nodeBean)) {
                        // When change returns false the list stays open.
                        finish();
                    }
                } else if (nodeBaseBean.type == 3) {
                    Intent intent = new Intent(NodeActivity.this, SubNodeActivity.class);
                    // SubNodeActivity reads this bean back with getSerializableExtra under the
                    // same country key.
                    intent.putExtra("country", nodeBaseBean);
                    startActivity(intent);
                }
            }
        });
        recyclerViewList.setAdapter(mNodeAdapter);

        mRefreshLayout = findViewById(R.id.node_refreshLayout);
        // reload node data on pull to refresh
        mRefreshLayout.setOnRefreshListener(refreshLayout -> updateNodeData());
    }

    private void updateNodeData() {
        ModelManager.requestRemoteData(this, this, new BeanDownloadLister2() {
            @Override
            public void onCompleted(BaseBean responseFreeBean, BaseBean responseVIPBean) {
                // The user type is read before the data is processed, and whether it is nonzero is
                // passed to setDefaultNode after both free and VIP data are processed.
                boolean checkDefaultNode = UserManager.getInstance().getUserType() != 0;
                // Both responses are cast to DataResultBean, so a response of another BaseBean
                // subclass throws ClassCastException here.
                NodeManager.getInstance().processFreeData((DataResultBean) responseFreeBean);
                NodeManager.getInstance().processVIPData((DataResultBean) responseVIPBean);
                NodeManager.getInstance().setDefaultNode(checkDefaultNode);

                mNodeAdapter.reloadData(NodeManager.getInstance().nodeList);
                // Finishing only while refreshing keeps the call harmless if the refresh state has
                // already ended.
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.finishRefresh();
                }
            }
        });
    }


}
