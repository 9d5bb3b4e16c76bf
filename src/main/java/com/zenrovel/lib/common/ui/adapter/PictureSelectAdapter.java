/*
 * Grid adapter for picking local images, drawing each Pair2 item's text as a file path and its
 * flag as the ticked state. Taps change the flags in place and report to the caller's Handler.
 * When selectMode is 1, only one image can be ticked and the message carries that path. Otherwise
 * several can be ticked, up to maxSelectCount, and each change sends the running count together
 * with the shared selectedItems list.
 */
package com.zenrovel.lib.common.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenrovel.lib.common.AppConfig;
import com.zenrovel.lib.common.R;
import com.zenrovel.lib.common.pair.Pair2;
import com.zenrovel.lib.common.utils.Logger;
import com.zenrovel.lib.common.utils.ToastUtils;
import com.zenrovel.lib.common.utils.image.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择图片列表适配器
 */
public class PictureSelectAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Pair2> items;
    private Handler handler;
    /**
     * Caller-owned list that this adapter adds to and removes from; it is sent as the message
     * object after each multi-select change.
     */
    private ArrayList<Pair2> selectedItems;
    private int initialCount;
    private int selectMode;
    private HashMap<Integer, String> selectedPaths = new HashMap<Integer, String>();
    /**
     * Starts at initialCount, so images chosen earlier count against the limit: with initialCount
     * 3 and a limit of 9, six more taps succeed and the seventh shows the toast.
     */
    private int selectedCount = 0;
    String maxSelectMessage = "最多添加9张图";

    /**
     * 选择图片适配器构造函数
     */
    public PictureSelectAdapter(Context context,
                                ArrayList<Pair2> items,
                                Handler handler,
                                ArrayList<Pair2> selectedItems, int initialCount, int selectMode) {
        this.context = context;
        this.items = items;
        this.handler = handler;
        this.selectedItems = selectedItems;
        this.initialCount = initialCount;
        this.selectMode = selectMode;
        this.selectedCount = initialCount;
        initDefaults();
    }


    private void initDefaults() {
        // The limit matches the count written in maxSelectMessage, so the two change together.
        maxSelectCount = 9;
    }

    private int maxSelectCount;

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PictureViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflated with the application context and no parent, so the parent's layout params
            // are not applied to the item root.
            convertView = LayoutInflater.from(AppConfig.appContext).inflate(
                    R.layout.select_picture_item, null);
            viewHolder = new PictureViewHolder();
            viewHolder.imageView = convertView
                    .findViewById(R.id.select_image);
            viewHolder.checkBox = convertView
                    .findViewById(R.id.check_box);
            viewHolder.layout = convertView
                    .findViewById(R.id.layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PictureViewHolder) convertView.getTag();
        }

        // The prefix turns the stored path into a file URI for ImageLoader.
        ImageLoader.loadSquare(context, viewHolder.imageView, "file://" +items.get(position).text);
        // Drawing depends only on the flag, so a recycled view shows the current item's state.
        if (items.get(position).flag) {

            viewHolder.checkBox.setBackgroundResource(R.drawable.pic_selected);
        } else {

            viewHolder.checkBox.setBackgroundResource(R.drawable.pic_no_selected);
        }

        viewHolder.layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Single-select: the tapped item flips and every other item is cleared in the same
                // pass.
                if (selectMode == 1) {
                    for (int i = 0; i < items.size(); i++) {
                        if (position == i) {
                            items.get(position).flag = !items.get(position).flag;
                            Message msg = new Message();
                            // A message carrying the path as obj is sent only when the image
                            // becomes ticked; unticking sends nothing.
                            if (items.get(position).flag) {
                                v.findViewById(R.id.check_box).setBackgroundResource(R.drawable.pic_no_selected);
                                msg.obj = items.get(position).text;
                                handler.sendMessage(msg);
                            } else {
                                v.findViewById(R.id.check_box).setBackgroundResource(R.drawable.pic_selected);
                            }
                        } else {
                            items.get(i).flag = false;
                        }
                    }
                    // Rebinding redraws every check box from the flags just set, replacing the
                    // background set directly above.
                    notifyDataSetChanged();
                } else {
                    if (items.get(position).flag) {
                        v.findViewById(R.id.check_box).setBackgroundResource(R.drawable.pic_no_selected);
                        items.get(position).flag = false;
                        selectedCount--;
                        // selectedPaths is keyed by grid position.
                        selectedPaths.remove(position);
                        Message msg = new Message();
                        msg.arg1 = selectedCount;
                        // Entries in selectedItems are new Pair2 objects created on selection, so
                        // besides this remove by equals, a second pass removes entries whose text
                        // matches this image's path.
                        selectedItems.remove(items.get(position));
                        for (int i = 0; i < selectedItems.size(); i++) {
                            Logger.debug(selectedItems.get(i).text + "   =   " + items.get(position).text);
                            if (selectedItems.get(i).text.equals(items.get(position).text)) {
                                selectedItems.remove(i);
                            }
                        }
                        msg.obj = selectedItems;
                        handler.sendMessage(msg);
                    } else {
                        // At the limit the tap is refused with a toast, and no flag, count or
                        // message changes.
                        if (selectedCount == maxSelectCount) {
                            ToastUtils.show(maxSelectMessage);
                        } else {
                            v.findViewById(R.id.check_box).setBackgroundResource(R.drawable.pic_selected);
                            items.get(position).flag = true;
                            selectedCount++;
                            Message msg = new Message();
                            msg.arg1 = selectedCount;
                            // A fresh Pair2 with the same path and flag true is stored, not the
                            // grid item itself.
                            selectedItems.add(new Pair2(items.get(position).text, true));
                            msg.obj = selectedItems;
                            handler.sendMessage(msg);
                        }
                    }

                }
            }
        });
        return convertView;
    }


    private final class PictureViewHolder {
        ImageView imageView;
        ImageView checkBox;
        RelativeLayout layout;
    }
}
