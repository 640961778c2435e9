/*
 * Binds the VIP product list to carousel cards. Product holds one entry's id, string resource ids
 * and price texts; onBindViewHolder fills a card, showing the struck-through original price and
 * the tag only when they are set. Each card is half the screen wide, and a tap reports its
 * position to the click listener given to the constructor. gSelectIndex is a static selection
 * index that VIPProduct writes and reads, shared by every instance.
 */
package com.dalravio.stormvpn.ui.vip;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dalravio.stormvpn.R;
import com.dalravio.stormvpn.ui.listener.OnRecyclerViewItemClickListener;
import com.dalravio.stormvpn.utils.DisplayUtils;

import java.util.List;

public class VIPProductAdapter extends RecyclerView.Adapter<VIPProductAdapter.ProductViewHolder> {

    /**
     * Held by reference, so changes to the caller's list show up after the next notify call.
     */
    private List<VIPProductAdapter.Product> mProductList;

    private OnRecyclerViewItemClickListener mClickItemListener;

    private Context mContext;

    /**
     * Plain value holder: name, info and promotion are string resource ids, and prices are display
     * strings.
     */
    public static class Product {
        public Product(String productId, int productNameResId, int productInfoResId,int productPromotionResId,
                       String productPrice, int tagResId, String productOriginalPrice){
            this.productId = productId;
            this.productNameResId = productNameResId;
            this.productInfoResId = productInfoResId;
            this.productPromotionResId = productPromotionResId;
            this.productPrice = productPrice;
            this.tagResId = tagResId;
            this.productOriginalPrice = productOriginalPrice;
        }

        public String productId;
        public int productNameResId;
        public int productInfoResId;
        public int productPromotionResId;
        public String productPrice;
        /**
         * -1 means no tag; onBindViewHolder then hides the tag box.
         */
        public int tagResId;
        public String productOriginalPrice;
    }

    /**
     * Static, so it is shared across adapter instances; -1 means nothing is selected yet.
     */
    public static int gSelectIndex = -1;

    public VIPProductAdapter(Context context, List<VIPProductAdapter.Product> data, OnRecyclerViewItemClickListener mClickItemListener) {
        this.mContext = context;
        mProductList = data;
        this.mClickItemListener = mClickItemListener;
    }

    @Nullable
    public VIPProductAdapter.Product getItemData(int pos) {
        // Any index outside 0..size-1, or a null list, gives null instead of an exception.
        if (mProductList == null || pos > mProductList.size() - 1 || pos < 0) {
            return null;
        }
        return mProductList.get(pos);
    }

    public void reloadData(List<Product> data) {
        // Replaces the list and redraws every card.
        mProductList = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_product, parent, false);
        return new ProductViewHolder(view, mClickItemListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, int position) {
        Product product = mProductList.get(position);
        holder.tvProductPrice.setText(product.productPrice);
        // The strikethrough spans the whole string, from 0 to its length; an empty price hides the
        // view with GONE so it takes no space.
        if (!product.productOriginalPrice.isEmpty()) {
            holder.tvProductOrigalPrice.setVisibility(View.VISIBLE);
            SpannableString span = new SpannableString(product.productOriginalPrice);
            span.setSpan(new StrikethroughSpan(), 0, product.productOriginalPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvProductOrigalPrice.setText(span);
        } else {
            holder.tvProductOrigalPrice.setVisibility(View.GONE);
        }
        // Name and info are resource ids, so setText(int) looks up the strings.
        holder.tvProductName.setText(product.productNameResId);
        holder.tvProductInfo.setText(product.productInfoResId);

        if (product.tagResId == -1) {
            holder.rlTag.setVisibility(View.GONE);
        } else {
            holder.rlTag.setVisibility(View.VISIBLE);
            holder.tvProductTag.setText(product.tagResId);
        }
    }

    @Override
    public int getItemCount() {
        return mProductList.size();
    }

    /**
     * Non-static so it can read the adapter's mContext when sizing the card.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlRoot;
        TextView tvProductName;
        TextView tvProductPrice;
        TextView tvProductOrigalPrice;
        TextView tvProductInfo;
        RelativeLayout rlTag;
        TextView tvProductTag;

        public ProductViewHolder(@NonNull View itemView, OnRecyclerViewItemClickListener clickListener) {
            super(itemView);
            rlRoot = itemView.findViewById(R.id.item_vip_product);
            GalleryLayoutManager.LayoutParams layoutParams = (GalleryLayoutManager.LayoutParams) rlRoot.getLayoutParams();
            // Half the screen width per card; the casts need mContext to be an Activity and the
            // root's params to be GalleryLayoutManager.LayoutParams.
            layoutParams.width = DisplayUtils.getScreenWidth((Activity) mContext) / 2;
            tvProductName = itemView.findViewById(R.id.item_product_name);
            tvProductPrice = itemView.findViewById(R.id.item_product_price);
            tvProductOrigalPrice = itemView.findViewById(R.id.item_product_origalprice);
            tvProductInfo = itemView.findViewById(R.id.item_product_info);
            rlTag = itemView.findViewById(R.id.item_vip_tag);
            tvProductTag = itemView.findViewById(R.id.item_tag_name);

            // The position is read at click time; RecyclerView reports NO_POSITION (-1) if the
            // holder is no longer bound.
            itemView.setOnClickListener(v -> clickListener.onItemClick(v, getAbsoluteAdapterPosition()));
        }
    }
}
