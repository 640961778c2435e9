/*
 * Checks how NodeManager turns free and VIP data into one flat nodeList and picks a default node,
 * how DispatchHelper counts entries, and one walk from home through NodeActivity and
 * SubNodeActivity. The node and data helpers build bare beans so NodeManager is fed directly,
 * without a server. nodeList rows carry a type field that separates kinds of row. The tests read
 * rows by position, so row order is part of what they check.
 */
package com.dalravio.stormvpn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalravio.stormvpn.AppTestBase;
import com.dalravio.stormvpn.R;
import com.dalravio.stormvpn.managers.DispatchHelper;
import com.dalravio.stormvpn.managers.NodeManager;
import com.dalravio.stormvpn.models.CountryNodeBean;
import com.dalravio.stormvpn.models.DataResultBean;
import com.dalravio.stormvpn.models.NodeBean;
import com.dalravio.stormvpn.ui.home.HomeActivity;
import com.dalravio.stormvpn.ui.node.NodeActivity;
import com.dalravio.stormvpn.ui.node.SubNodeActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class NodeListTest extends AppTestBase {

    @Test
    public void pickingTheSecondNodeOfACountryShowsItOnHome() throws Exception {
        HomeActivity home = openHome();
        home.findViewById(R.id.home_node).performClick();
        NodeActivity nodes = followStartedActivity();
        RecyclerView list = nodes.findViewById(R.id.node_list);
        String shown = texts(list);
        assertTrue(shown, shown.startsWith("Optimal servers | Japan VIP 1 | VIP | Japan Free 1 | Fast | Countries | Japan(3) | United States(3) | "));

        // In the shown list, position 0 is the "Optimal servers" header, 1 and 2 are the Japan VIP
        // and free nodes, 3 is "Countries", 4 is Japan and 5 is United States, the row tapped
        // here.
        list.findViewHolderForAdapterPosition(5).itemView.performClick();
        SubNodeActivity country = followStartedActivity();
        RecyclerView countryList = country.findViewById(R.id.node_list);
        shadowOf(Looper.getMainLooper()).idle();
        // The country list begins with an ad row at position 0 and the VIP node at 1. Position 2
        // is therefore the free node, whose name the home screen must then show.
        assertTrue(texts(countryList).startsWith("Test ad: a plain native placeholder | United States VIP 1 | "));
        countryList.findViewHolderForAdapterPosition(2).itemView.performClick();

        assertEquals("United States Free 1", ((TextView) home.findViewById(R.id.node_name)).getText().toString());
    }

    /**
     * Only pk, country, display name and weight are set; every other field of the NodeBean keeps
     * its default.
     */
    private static NodeBean node(int pk, String country, int weight) {
        NodeBean node = new NodeBean();
        node.pk = pk;
        node.country = country;
        node.country_display = country;
        node.weight = weight;
        return node;
    }

    private static DataResultBean data(NodeBean... nodes) {
        DataResultBean data = new DataResultBean();
        // Copies into an ArrayList so NodeManager gets a list it can change; Arrays.asList alone
        // is fixed-size.
        data.nodes = new ArrayList<>(Arrays.asList(nodes));
        return data;
    }

    @Test
    public void listsGroupCountriesByFirstSightAndKeepOldDataOnEmptyAnswers() {
        NodeManager manager = NodeManager.getInstance();
        manager.processVIPData(data(node(1, "JP", 10), node(2, "GB", 30)));
        manager.processFreeData(data(node(3, "US", 5), node(4, "JP", 20)));
        // Empty free data and null VIP data arrive after real data and must leave the earlier
        // nodes in place, so the expected rows come only from the first two calls.
        manager.processFreeData(data());
        manager.processVIPData(null);

        int[] types = manager.nodeList.stream().mapToInt(row -> row.type).toArray();
        // In each list the row kept is the one with the higher weight: VIP pk 2 (GB, 30 over JP's
        // 10) and free pk 4 (JP, 20 over US's 5). A type-1 row and three country rows follow.
        assertEquals(Arrays.toString(new int[]{0, 2, 2, 1, 3, 3, 3}), Arrays.toString(types));
        assertEquals(2, ((NodeBean) manager.nodeList.get(1)).pk);
        assertEquals(4, ((NodeBean) manager.nodeList.get(2)).pk);
        // Japan's group holds both of its nodes, free pk 4 before VIP pk 1. The group sits at
        // position 5, between GB at 4 and US at 6.
        CountryNodeBean japan = (CountryNodeBean) manager.nodeList.get(5);
        assertEquals("JP", japan.country);
        assertEquals(4, ((NodeBean) japan.nodeList.get(0)).pk);
        assertEquals(1, ((NodeBean) japan.nodeList.get(1)).pk);
        assertEquals("GB", ((CountryNodeBean) manager.nodeList.get(4)).country);
        assertEquals("US", ((CountryNodeBean) manager.nodeList.get(6)).country);
    }

    @Test
    public void defaultNodeFollowsTheUserType() {
        NodeManager manager = NodeManager.getInstance();
        manager.processVIPData(data(node(1, "JP", 10), node(2, "GB", 30)));
        manager.processFreeData(data(node(3, "US", 5), node(4, "JP", 20)));

        // For a VIP user the default is pk 2, and for a basic user pk 4. Once pk 3 is selected,
        // setDefaultNode(false) keeps it instead of going back to pk 4, even though it is a fresh
        // NodeBean.
        manager.setDefaultNode(true);
        assertEquals(2, manager.getCurrentSelectNode().pk);
        manager.setCurrentSelectNode(manager.getCurrentSelectNode());
        manager.setDefaultNode(true);
        assertEquals(2, manager.getCurrentSelectNode().pk);
        manager.setDefaultNode(false);
        assertEquals(4, manager.getCurrentSelectNode().pk);
        manager.setCurrentSelectNode(node(3, "US", 5));
        manager.setDefaultNode(false);
        assertEquals(3, manager.getCurrentSelectNode().pk);
    }

    @Test
    public void dispatchGroupFinishesOnceWhenAllHaveLeft() {
        // A one-element array lets the lambdas change the count.
        int[] finished = {0};
        DispatchHelper helper = new DispatchHelper();
        helper.enter();
        helper.enter();
        // Setting the listener while two entries are open must not fire it. Only the second leave
        // brings the count to zero and fires it once. A helper that was never entered fires as
        // soon as the listener is set, taking the count from 1 to 2.
        helper.setFinishLister(() -> finished[0]++);
        helper.leave();
        assertEquals(0, finished[0]);
        helper.leave();
        assertEquals(1, finished[0]);

        DispatchHelper idle = new DispatchHelper();
        idle.setFinishLister(() -> finished[0]++);
        assertEquals(2, finished[0]);
    }
}
