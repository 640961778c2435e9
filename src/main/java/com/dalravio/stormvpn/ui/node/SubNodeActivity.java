/*
 * Lists the nodes of one country group passed from NodeActivity under the country extra. onCreate
 * reads the group and sets the title and back button. It then puts an ad row in front of the
 * group's nodes and shows them through NodeAdapter. Tapping a type 2 row asks VPNHelper to switch
 * and, on success, returns to HomeActivity; a banner is shown on every resume.
 */
package com.dalravio.stormvpn.ui.node;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalravio.stormvpn.R;
import com.dalravio.stormvpn.managers.UIManager;
import com.dalravio.stormvpn.managers.VPNHelper;
import com.dalravio.stormvpn.models.CountryNodeBean;
import com.dalravio.stormvpn.models.NodeBaseBean;
import com.dalravio.stormvpn.models.NodeBean;
import com.dalravio.stormvpn.ui.home.HomeActivity;

import java.util.List;

public class SubNodeActivity extends AppCompatActivity {

    private NodeAdapter mNodeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_node_sub);

        Intent intent = getIntent();
        // The extra must be present and a CountryNodeBean: a missing one gives null and setupBack
        // then throws reading its display name.
        CountryNodeBean countryNodeBean = (CountryNodeBean) intent.getSerializableExtra("country");
        setupBack(countryNodeBean);
        setupList(countryNodeBean);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewGroup viewGroup = findViewById(R.id.activity_node_sub);
        UIManager.showBanner(viewGroup);
    }

    private void setupBack(CountryNodeBean countryNodeBean) {
        View viewBack = findViewById(R.id.node_btn_back);
        viewBack.setOnClickListener(view -> finish());

        TextView textViewCountryName = findViewById(R.id.node_sub_title);
        textViewCountryName.setText(countryNodeBean.country_display);
    }

    private void setupList(CountryNodeBean countryNodeBean) {
        List<NodeBaseBean> nodeList = countryNodeBean.nodeList;

        // A type 4 ad row is inserted at index 0 of the group's own list, unless a recreated
        // screen got the list with it already. Node rows therefore start at position 1, and
        // click positions index this same list.
        NodeBaseBean adBean = new NodeBaseBean();
        adBean.type = 4;
        // The isEmpty check guards get(0); an empty group ends up holding just the ad row.
        if (nodeList.isEmpty() || nodeList.get(0).type != 4) {
            nodeList.add(0, adBean);
        }

        RecyclerView recyclerViewList = findViewById(R.id.node_list);
        recyclerViewList.setLayoutManager(new LinearLayoutManager(this));

        mNodeAdapter = new NodeAdapter(this, nodeList, (view, position) -> {
            // A row tapped while the list is laid out again has no position.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            NodeBaseBean nodeBaseBean = nodeList.get(position);
            // The ad row and any other type do nothing when tapped.
            if (nodeBaseBean.type == 2) {
                NodeBean nodeBean = (NodeBean) nodeBaseBean;
                if (VPNHelper.getInstance().change(SubNodeActivity.this, nodeBean)) {
                    Intent intent = new Intent(SubNodeActivity.this, HomeActivity.class);
                    // With FLAG_ACTIVITY_CLEAR_TOP, activities above an existing HomeActivity in
                    // the task, this one included, are finished; if change returned false this
                    // screen stays open.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
        recyclerViewList.setAdapter(mNodeAdapter);

    }


}
