/*
 * Base RecyclerView adapter for rows that can be ticked. In select mode each row shows a check box
 * whose background reflects the bean's checked flag, and tapping a row flips that flag. Outside
 * select mode the check box is hidden and a tap is forwarded to the OnItemCheckListener.
 * Subclasses create the view holders and may extend bindItem.
 */
package com.zenrovel.lib.common.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrovel.lib.common.network.entity.CheckableBean;

import java.util.List;

public abstract class CheckableAdapter extends RecyclerView.Adapter<CheckableAdapter.ItemViewHolder> {
    protected Context context;
    public static interface OnItemCheckListener {
        void onItemChecked(CheckableBean bean);
    }

    protected boolean selectMode = false;
    /**
     * Read live by getItemCount and bindItem, so changes the owner makes to this list appear after
     * a notify call.
     */
    protected List<CheckableBean> beans;
    protected OnItemCheckListener listener;
    /**
     * Drawable resource ids applied as the check box background for ticked and unticked rows.
     */
    protected int checkedBackground;
    protected int uncheckedBackground;

    public CheckableAdapter(List<CheckableBean> beans, Context context, int checkedBackground, int uncheckedBackground) {
        this.beans = beans;
        this.context = context;
        this.checkedBackground = checkedBackground;
        this.uncheckedBackground = uncheckedBackground;
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    public void setListener(OnItemCheckListener listener) {
        this.listener = listener;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        // Rebinds every row, so all check boxes appear or disappear at once.
        notifyDataSetChanged();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView checkBox;
        public ImageView image;
        public TextView titleView;
        public TextView subtitleView;

        public ItemViewHolder(View itemView, int checkBoxId, int imageId, int titleId, int subtitleId) {
            super(itemView);
            rootView = itemView;
            // Views are looked up by the ids the subclass passes; an id missing from the layout
            // leaves that field null, and bindItem relies on checkBox and rootView.
            checkBox = itemView.findViewById(checkBoxId);
            image = itemView.findViewById(imageId);
            titleView = itemView.findViewById(titleId);
            subtitleView = itemView.findViewById(subtitleId);
        }
    }

    public void bindItem(ItemViewHolder holder, int position) {
        final CheckableBean bean = beans.get(position);
        if (selectMode) {
            holder.checkBox.setBackgroundResource(bean.checked ? checkedBackground : uncheckedBackground);
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        // The listener captures this position's bean; each rebind replaces it, so a recycled view
        // acts on the bean it currently shows.
        holder.rootView.setOnClickListener( v -> {
            if (selectMode) {
                bean.checked = !bean.checked;
                // A whole-list refresh redraws the toggled check box with its new background.
                notifyDataSetChanged();
            } else {
                if (listener != null) listener.onItemChecked(bean);
            }
        });
    }

    @Override
    public void onBindViewHolder(ItemViewHolder itemViewHolder, int position) {
        bindItem(itemViewHolder, position);
    }
}
