package com.dalravio.stormvpn.managers;

import com.dalravio.stormvpn.models.ConfigBean;
import com.dalravio.stormvpn.models.CountryNodeBean;
import com.dalravio.stormvpn.models.DataResultBean;
import com.dalravio.stormvpn.models.NodeBaseBean;
import com.dalravio.stormvpn.models.NodeBean;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The free and VIP node lists, the rows both node screens show, and the selected node.
 */
public class NodeManager {

    private static NodeManager mInstance;

    /**
     * Rows by type: 0 the optimal section, 2 a node, 1 the country section, 3 a country group.
     */
    public List<NodeBaseBean> nodeList = new ArrayList<>();

    private List<NodeBean> mFreeNodes = new ArrayList<>();
    private List<NodeBean> mVIPNodes = new ArrayList<>();
    private ConfigBean mConfig;
    private NodeBean mCurrentSelectNode;

    public static synchronized NodeManager getInstance() {
        if (mInstance == null) {
            mInstance = new NodeManager();
        }
        return mInstance;
    }

    public void processFreeData(DataResultBean data) {
        if (data != null && data.config != null) {
            mConfig = data.config;
        }
        List<NodeBean> nodes = nodesOf(data);
        if (nodes != null) {
            mFreeNodes = nodes;
            buildNodeList();
        }
    }

    public void processVIPData(DataResultBean data) {
        List<NodeBean> nodes = nodesOf(data);
        if (nodes != null) {
            mVIPNodes = nodes;
            buildNodeList();
        }
    }

    /**
     * The nodes by falling weight, each of type 2; null when there are none.
     */
    private List<NodeBean> nodesOf(DataResultBean data) {
        if (data == null || data.nodes == null || data.nodes.isEmpty()) {
            return null;
        }
        List<NodeBean> nodes = new ArrayList<>(data.nodes);
        for (NodeBean node : nodes) {
            node.type = 2;
        }
        nodes.sort(Comparator.comparingInt((NodeBean node) -> node.weight).reversed());
        return nodes;
    }

    private void buildNodeList() {
        nodeList.clear();
        NodeBaseBean optimal = new NodeBaseBean();
        optimal.type = 0;
        nodeList.add(optimal);
        if (!mVIPNodes.isEmpty()) {
            nodeList.add(mVIPNodes.get(0));
        }
        if (!mFreeNodes.isEmpty()) {
            nodeList.add(mFreeNodes.get(0));
        }
        NodeBaseBean countries = new NodeBaseBean();
        countries.type = 1;
        nodeList.add(countries);

        // Countries in the order first seen, the VIP list before the free one; each holds its
        // nodes by falling weight.
        List<NodeBean> all = new ArrayList<>(mVIPNodes);
        all.addAll(mFreeNodes);
        Map<String, CountryNodeBean> groups = new LinkedHashMap<>();
        for (NodeBean node : all) {
            if (!groups.containsKey(node.country)) {
                CountryNodeBean group = new CountryNodeBean();
                group.type = 3;
                group.country = node.country;
                group.country_display = node.country_display;
                groups.put(node.country, group);
            }
        }
        all.sort(Comparator.comparingInt((NodeBean node) -> node.weight).reversed());
        for (NodeBean node : all) {
            groups.get(node.country).nodeList.add(node);
        }
        nodeList.addAll(groups.values());
    }

    public List<String> getAdsOrder() {
        return mConfig == null ? null : mConfig.adsOrder;
    }

    public NodeBean getCurrentSelectNode() {
        return mCurrentSelectNode;
    }

    public void setCurrentSelectNode(NodeBean node) {
        mCurrentSelectNode = node;
        NotificationManager.defaultCenter().postNotification("NotificationNodeChanged");
    }

    /**
     * Keeps the selected node while the lists still hold it (a VIP node only for a VIP user),
     * else selects the top node of the user's list.
     */
    public void setDefaultNode(boolean vipUser) {
        if (mCurrentSelectNode != null) {
            NodeBean kept = findByPk(mFreeNodes, mCurrentSelectNode.pk);
            if (kept == null && vipUser) {
                kept = findByPk(mVIPNodes, mCurrentSelectNode.pk);
            }
            if (kept != null) {
                mCurrentSelectNode = kept;
                return;
            }
        }
        List<NodeBean> nodes = vipUser && !mVIPNodes.isEmpty() ? mVIPNodes : mFreeNodes;
        if (!nodes.isEmpty()) {
            setCurrentSelectNode(nodes.get(0));
        }
    }

    private static NodeBean findByPk(List<NodeBean> nodes, int pk) {
        for (NodeBean node : nodes) {
            if (node.pk == pk) {
                return node;
            }
        }
        return null;
    }
}
