/*
 * Shows a node's tag strings as a row of labels, one item_tag view per array entry, in array
 * order. The array is kept as passed and its length is the item count, so it must not be null.
 */
package com.dalravio.stormvpn.ui.node;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalravio.stormvpn.R;

public class NodeTagAdapter extends RecyclerView.Adapter<NodeTagAdapter.ViewHolder> {

    private Context mContext;
    private String[] mTagList;

    public NodeTagAdapter(Context context, String[] tagList) {
        mContext = context;
        mTagList = tagList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Position runs from 0 to length-1, as RecyclerView only binds positions below
        // getItemCount.
        holder.tagName.setText(mTagList[position]);
    }

    @Override
    public int getItemCount() {
        return mTagList.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tagName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tagName = itemView.findViewById(R.id.item_tag_name);
        }
    }
}
