/*
 * Binds a mixed list of NodeBaseBean rows where each bean's type field picks the row: 2 a node, 3
 * a country group, 4 a native ad, anything else a section header. getItemViewType returns that
 * type, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder casts
 * both bean and holder by the same type, so every bean's class must agree with its type. Node,
 * country and ad rows forward taps to one shared listener with the row's absolute adapter
 * position. The list reference is kept, not copied, and reloadData swaps it.
 */
package com.dalravio.stormvpn.ui.node;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ads.nativetemplates.TemplateView;
import com.dalravio.stormvpn.R;
import com.dalravio.stormvpn.ad.AdConstant;
import com.dalravio.stormvpn.managers.NodeManager;
import com.dalravio.stormvpn.managers.UIManager;
import com.dalravio.stormvpn.models.CountryNodeBean;
import com.dalravio.stormvpn.models.NodeBaseBean;
import com.dalravio.stormvpn.models.NodeBean;
import com.dalravio.stormvpn.ui.listener.OnRecyclerViewItemClickListener;
import com.dalravio.stormvpn.utils.FileUtils;
import com.dalravio.stormvpn.utils.StringUtils;

import java.util.List;
import java.util.Locale;

public class NodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * The caller's own list; changes made to it elsewhere show only after the next notify.
     */
    private List<NodeBaseBean> mNodeList;
    private OnRecyclerViewItemClickListener mClickItemListener;

    public NodeAdapter(Context context, List<NodeBaseBean> nodeList, OnRecyclerViewItemClickListener onClickItemListener) {
        mContext = context;
        mNodeList = nodeList;
        mClickItemListener = onClickItemListener;
    }

    public NodeBaseBean getItemData(int position) {
        // Valid positions are 0 to size-1; with three rows, 3 and -1 both return null, as does a
        // null list.
        if (mNodeList != null && position <= mNodeList.size() - 1 && position >= 0) {
            return mNodeList.get(position);
        } else {
            return null;
        }
    }

    public void reloadData(List<NodeBaseBean> nodeList) {
        mNodeList = nodeList;
        // notifyDataSetChanged rebinds every row with no diff, and until layout finishes the
        // holders' positions can read as NO_POSITION.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Any type other than 2, 3 or 4, including 0, gets the section header layout.
        switch (viewType) {
            case 2: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_node, parent, false);
                viewHolder = new NodeViewHolder(view, mClickItemListener);
                break;
            }
            case 3: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_node_country, parent, false);
                viewHolder = new CountryViewHolder(view, mClickItemListener);
                break;
            }
            case 4: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_node_ad, parent, false);
                // Ad rows also forward taps; both activities' handlers ignore type 4, so such taps
                // do nothing there.
                viewHolder = new NativeAdViewHolder(view, mClickItemListener);
                break;
            }
            default: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_node_section, parent, false);
                viewHolder = new SectionViewHolder(view);
                break;
            }
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NodeBaseBean nodeBaseBean = mNodeList.get(position);
        switch (nodeBaseBean.type) {
            case 2: {
                NodeBean nodeBean = (NodeBean) nodeBaseBean;
                // Flags are decoded from assets on every bind, from a path built with the country
                // lower-cased under Locale.ROOT so the result doesn't depend on the device
                // language; a country of US looks up us.png in the flag folder.
                Bitmap bitmapFlag = FileUtils.getImageFromAssetsFile(mContext, StringUtils.join(new String[] {
                        "flag/", nodeBean.country.toLowerCase(Locale.ROOT), ".png"
                }));
                NodeViewHolder nodeViewHolder = (NodeViewHolder) holder;
                nodeViewHolder.ivFlag.setImageBitmap(bitmapFlag);
                String name = nodeBean.name != null ? nodeBean.name : nodeBean.country_display;
                nodeViewHolder.tvName.setText(name);
                // The tick shows when this node's pk equals the current selection's, so
                // getCurrentSelectNode must not return null while node rows are bound.
                boolean selection = nodeBean.pk == NodeManager.getInstance().getCurrentSelectNode().pk;
                nodeViewHolder.ivSelectIcon.setVisibility(selection ? View.VISIBLE : View.GONE);

                // A fresh tag adapter is set on each bind, while the horizontal layout manager is
                // created once in the holder's constructor.
                NodeTagAdapter nodeTagAdapter = new NodeTagAdapter(mContext, nodeBean.tags);
                nodeViewHolder.mTagListView.setAdapter(nodeTagAdapter);

                break;
            }
            case 3: {
                CountryNodeBean countryNodeBean = (CountryNodeBean) nodeBaseBean;
                Bitmap bitmapFlag = FileUtils.getImageFromAssetsFile(mContext, StringUtils.join(new String[] {
                        "flag/", countryNodeBean.country.toLowerCase(Locale.ROOT), ".png"
                }));
                CountryViewHolder countryViewHolder = (CountryViewHolder) holder;
                countryViewHolder.ivFlag.setImageBitmap(bitmapFlag);
                // The group's display name is followed by its node count in brackets, e.g. five
                // nodes add (5).
                String name = StringUtils.join(new String[] {
                        countryNodeBean.country_display,
                        "(" + countryNodeBean.nodeList.size() + ")"
                });
                countryViewHolder.tvName.setText(name);
                break;
            }
            case 4: {
                NativeAdViewHolder nativeAdViewHolder = (NativeAdViewHolder) holder;
                // The holder may be recycled from a row that showed a loaded ad, so each bind
                // resets to the placeholder; the callback swaps in the template only when loading
                // succeeded.
                nativeAdViewHolder.ivPlaceHolder.setVisibility(View.VISIBLE);
                nativeAdViewHolder.tvTemplate.setVisibility(View.GONE);
                UIManager.showAdWithType(AdConstant.AdUnitType.Native, nativeAdViewHolder.tvTemplate, new AdConstant.ICompletedListener() {
                    @Override
                    public void complete(boolean res) {
                        if (res) {
                            nativeAdViewHolder.ivPlaceHolder.setVisibility(View.GONE);
                            nativeAdViewHolder.tvTemplate.setVisibility(View.VISIBLE);
                        }
                    }
                });
                break;
            }
            default: {
                SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;
                // Type 0 gets the optimal title; every other header type gets the country title.
                if (nodeBaseBean.type == 0) {
                    sectionViewHolder.tvName.setText(R.string.node_optimal);
                } else {
                    sectionViewHolder.tvName.setText(R.string.node_country);
                }
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Unlike getItemData this assumes a non-null list.
        return mNodeList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mNodeList.get(position).type;
    }

    public class SectionViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        public SectionViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.section_name);
        }
    }

    /**
     * An inner, not static, class so it can pass the adapter's mContext to its layout manager.
     */
    public class NodeViewHolder extends RecyclerView.ViewHolder {
        ImageView ivFlag;
        TextView tvName;
        ImageView ivSelectIcon;
        RecyclerView mTagListView;

        public NodeViewHolder(@NonNull View itemView, OnRecyclerViewItemClickListener onItemClickListener) {
            super(itemView);
            tvName = itemView.findViewById(R.id.node_name);
            ivFlag = itemView.findViewById(R.id.node_flag);
            ivSelectIcon = itemView.findViewById(R.id.node_select_icon);
            mTagListView = itemView.findViewById(R.id.node_tag_list);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mTagListView.setLayoutManager(layoutManager);
            // The position is read at click time, not bind time, so it follows moves but can be
            // NO_POSITION during a pending reload; the activities check for that.
            itemView.setOnClickListener(view -> onItemClickListener.onItemClick(view, getAbsoluteAdapterPosition()));
        }
    }

    public class CountryViewHolder extends RecyclerView.ViewHolder {
        ImageView ivFlag;
        TextView tvName;
        public CountryViewHolder(@NonNull View itemView, OnRecyclerViewItemClickListener onItemClickListener) {
            super(itemView);
            ivFlag = itemView.findViewById(R.id.country_flag);
            tvName = itemView.findViewById(R.id.country_name);
            itemView.setOnClickListener(view -> onItemClickListener.onItemClick(view, getAbsoluteAdapterPosition()));
        }
    }

    public class NativeAdViewHolder extends RecyclerView.ViewHolder {

        TemplateView tvTemplate;
        ImageView ivPlaceHolder;

        public NativeAdViewHolder(@NonNull View itemView, OnRecyclerViewItemClickListener onItemClickListener) {
            super(itemView);

            tvTemplate = itemView.findViewById(R.id.ad_template);
            ivPlaceHolder = itemView.findViewById(R.id.ad_placeholder);

            itemView.setOnClickListener(view -> onItemClickListener.onItemClick(view, getAbsoluteAdapterPosition()));
        }
    }
}
