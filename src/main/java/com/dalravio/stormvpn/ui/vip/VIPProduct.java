/*
 * Builds the horizontal product carousel on the VIP screen and tracks which product is selected.
 * The constructor wires a GalleryLayoutManager with ScaleTransformer to the vip_product
 * RecyclerView and a VIPProductAdapter over the fixed product list. Tapping a card scrolls to it,
 * and the layout manager's selection callback stores the index in the static
 * VIPProductAdapter.gSelectIndex, redraws the cards and tells the listener. getCurrentProduct
 * reads that same static index.
 */
package com.dalravio.stormvpn.ui.vip;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dalravio.stormvpn.R;
import com.dalravio.stormvpn.ui.listener.OnRecyclerViewItemClickListener;
import com.dalravio.stormvpn.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class VIPProduct  {
    /**
     * Receives the product that has just become selected.
     */
    public interface IProductDataListener {
        void onDataChanged(VIPProductAdapter.Product product);
    }

    private RecyclerView          mRecyclerView;
    private VIPProductAdapter     mAdapter;
    private IProductDataListener  listener;
    /**
     * Fixed catalogue in carousel order; a list index is what gSelectIndex holds. Entries with tag
     * -1 and an empty original price show no tag and no struck-through price.
     */
    List<VIPProductAdapter.Product> products = new ArrayList<VIPProductAdapter.Product>(){{
        add(new VIPProductAdapter.Product("com.storm.1day", R.string.vip_product_1day, R.string.vip_product_1day_info, R.string.vip_product_1day_info, "$0.99", -1, ""));
        add(new VIPProductAdapter.Product("com.storm.3day", R.string.vip_product_3day, R.string.vip_product_3day_info, R.string.vip_product_3day_info, "$1.99", -1, ""));
        add(new VIPProductAdapter.Product("com.storm.week", R.string.vip_product_weekly, R.string.vip_product_weekly_info, R.string.vip_product_weekly_promotion, "$2.99", -1, ""));
        add(new VIPProductAdapter.Product("com.storm.month", R.string.vip_product_monthly, R.string.vip_product_monthly_info, R.string.vip_product_monthly_promotion, "$9.99", R.string.tag_hot, "$12.99"));
        add(new VIPProductAdapter.Product("com.storm.year", R.string.vip_product_annual, R.string.vip_product_annual_info, R.string.vip_product_annual_promotion, "$29.99", R.string.tag_save70, "$99.99"));
    }};

    public VIPProduct(Activity activity, IProductDataListener listener) {
        this.listener = listener;
        mRecyclerView = activity.findViewById(R.id.vip_product);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
        // The carousel takes a third of the screen height; the cast expects the RecyclerView to
        // sit in a LinearLayout.
        layoutParams.height = DisplayUtils.getScreenHeight(activity) / 3;
        GalleryLayoutManager galleryLayoutManager = new GalleryLayoutManager(RecyclerView.HORIZONTAL);
        galleryLayoutManager.attach(mRecyclerView, 0);
        galleryLayoutManager.setItemTransformer(new ScaleTransformer());
        mAdapter = new VIPProductAdapter(activity, products, new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap only scrolls; the selection change arrives through the layout manager's
                // listener below.
                mRecyclerView.smoothScrollToPosition(position);
            }
        });

        mRecyclerView.setAdapter(mAdapter);

        galleryLayoutManager.setOnItemSelectedListener(new GalleryLayoutManager.OnItemSelectedListener() {
            @Override
            public void onItemSelected(RecyclerView recyclerView, View item, int position) {
                // Repeated callbacks for the already-selected position are ignored.
                if (VIPProductAdapter.gSelectIndex != position) {
                    VIPProductAdapter.gSelectIndex = position;
                    Handler handler = new Handler(Looper.myLooper());
                    // After 50 ms the adapter redraws and the listener gets the product at
                    // gSelectIndex as read at that moment, so if a later selection has landed
                    // meanwhile the newer one is reported.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyDataSetChanged();
                            if (listener != null) {
                                listener.onDataChanged(products.get(VIPProductAdapter.gSelectIndex));
                            }
                        }
                    }, 50);
                }
            }
        });
    }

    public VIPProductAdapter.Product getCurrentProduct(){
        // Returns null until the first selection, since gSelectIndex starts at -1.
        if (VIPProductAdapter.gSelectIndex == -1)return null;
            return products.get(VIPProductAdapter.gSelectIndex);
    }
}
