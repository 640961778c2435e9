/*
 * Lists the side-menu entries in a RecyclerView from Model items, each naming an icon, a label, an
 * optional tag and an ActionType. The adapter only draws rows and reports taps: each ViewHolder
 * forwards a click with its adapter position to the listener, and the owner decides what each
 * ActionType does.
 */
package com.dalravio.stormvpn.ui.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalravio.stormvpn.R;
import com.dalravio.stormvpn.ui.listener.OnRecyclerViewItemClickListener;

import java.util.List;

public class HomeSlideAdapter extends RecyclerView.Adapter<HomeSlideAdapter.ViewHolder> {

    public enum ActionType {
        ActionType2VIP,
        ActionType2FreeTime,
        ActionType2RateUs,
        ActionType2Feedback,
        ActionType2Upgrade
    }

    public static class Model {
        public int iconResId;
        public int nameResId;
        /**
         * String resource for the badge, or -1 for none; onBindViewHolder hides the badge for -1.
         */
        public int tagResId;
        public ActionType actionType;

        public Model(int icon, int name, int tag, ActionType action) {
            iconResId = icon;
            nameResId = name;
            tagResId = tag;
            actionType = action;
        }
    }

    /**
     * getItemCount and onBindViewHolder read this list directly, so it must be non-null while the
     * adapter is attached.
     */
    private List<Model> mModelList;
    private OnRecyclerViewItemClickListener mClickItemListener;
    private Context mContext;

    public HomeSlideAdapter(Context context, List<Model> models, OnRecyclerViewItemClickListener listener) {
        mContext = context;
        mModelList = models;
        mClickItemListener = listener;
    }

    /**
     * Returns null instead of throwing when the list is null or position lies outside 0..size-1,
     * e.g. -1 or size.
     */
    public Model getItemData(int position) {
        if (mModelList == null || position > mModelList.size() - 1 || position < 0) {
            return null;
        }
        return mModelList.get(position);
    }

    /**
     * Keeps the caller's list itself, not a copy, and redraws every row.
     */
    public void reloadData(List<Model> list) {
        mModelList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_slide_info, parent, false);
        return new ViewHolder(view, mClickItemListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Model model = mModelList.get(position);

        holder.ivIcon.setBackgroundResource(model.iconResId);
        holder.tvName.setText(model.nameResId);

        // INVISIBLE rather than GONE keeps the badge's layout space in untagged rows.
        int visibility = model.tagResId != -1 ? View.VISIBLE : View.INVISIBLE;
        holder.rlTag.setVisibility(visibility);

        // Text is set only for a real resource id, since -1 is not a valid one.
        if (visibility == View.VISIBLE) {
            holder.tvTag.setText(model.tagResId);
        }
    }

    @Override
    public int getItemCount() {
        return mModelList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivIcon;
        TextView tvName;
        TextView tvTag;
        RelativeLayout rlTag;

        public ViewHolder(View itemView, OnRecyclerViewItemClickListener listener) {
            super(itemView);
            tvName = itemView.findViewById(R.id.item_name);
            ivIcon = itemView.findViewById(R.id.item_icon);
            tvTag = itemView.findViewById(R.id.item_tag_name);
            rlTag = itemView.findViewById(R.id.item_tag);

            // getAbsoluteAdapterPosition can return RecyclerView.NO_POSITION (-1) while the row is
            // being removed or layout is pending; getItemData turns that into null.
            itemView.setOnClickListener(v -> listener.onItemClick(v, getAbsoluteAdapterPosition()));
        }
    }
}
