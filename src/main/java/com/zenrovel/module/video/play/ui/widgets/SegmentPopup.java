/*
 * Shows the current video's episodes as a four-column grid in a popup docked to the end edge of a
 * parent view. The episode now playing gets the selected background. The popup closes itself 5
 * seconds after its views are bound unless the user touches it. Picking an episode asks
 * PlaybackController to restart at that index and closes the popup 3 seconds later.
 */
package com.zenrovel.module.video.play.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrovel.module.video.R;
import com.zenrovel.module.video.network.entity.VideoDetailEntity;
import com.zenrovel.module.video.play.PlaybackController;
import com.zyyoona7.popup.BasePopup;

/**
 * 选集弹窗
 */
public class SegmentPopup extends BasePopup {
    private Context context;
    private SegmentAdapter adapter;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initViews(View view, BasePopup basePopup) {
        // BasePopup passes itself in here; instances are made only through create, because the
        // constructor is private.
        bindViews(view, (SegmentPopup) basePopup);
    }

    public static SegmentPopup create(Context context) {
        return new SegmentPopup(context);
    }

    private SegmentPopup(Context context) {
        this.context = context;
        setContext(context);
    }

    @Override
    protected void initAttributes() {
        setContentView(R.layout.list_seg, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.SlideInOutRight);
        setFocusAndOutsideEnable(true);
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void bindViews(View view, SegmentPopup popup) {
        // One Runnable instance is used for every scheduling, so removeCallbacks cancels whichever
        // delayed dismiss is pending.
        final Runnable dismissRunnable = this::dismiss;
        view.postDelayed(dismissRunnable,5000);

        view.setOnTouchListener((v, event) -> {
            view.removeCallbacks(dismissRunnable);
            return false;
        });

        GridViewOnScrollView gridView = (GridViewOnScrollView) view.findViewById(R.id.gvos_seg);
        // Touches the grid handles do not reach the root view's listener, so the grid needs its
        // own to stop the timer. Both listeners return false so scrolling and item clicks still
        // work.
        gridView.setOnTouchListener((v, event) -> {
            view.removeCallbacks(dismissRunnable);
            return false;
        });

        adapter = new SegmentAdapter();
        gridView.setAdapter(adapter);
        gridView.setNumColumns(4);
        gridView.setOnItemClickListener((parent, view1, position, id) -> {
            // The grid position is used directly as the episode index, which matches the adapter's
            // array order.
            PlaybackController.restartEpisode(position);
            view.postDelayed(dismissRunnable,3000);
            // Redraws the cells so the highlight follows PlaybackController.currentEpisode as it
            // stands after the restart call.
            adapter.notifyDataSetChanged();
        });
    }

    public void show(View parent) {
        showAtLocation(parent, Gravity.END,0,0);
    }

    private class SegmentAdapter extends BaseAdapter {
        VideoDetailEntity.Episode[] episodes;

        public SegmentAdapter() {
            // Takes the array once, when the views are bound, so the grid does not pick up a later
            // change of currentVideo.
            episodes=PlaybackController.currentVideo.episodes;
        }

        @Override
        public int getCount() {
            return episodes.length;
        }

        @Override
        public Object getItem(int position) {
            return episodes[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            SegmentHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_seg, null);
                holder = new SegmentHolder();
                holder.label = (TextView) convertView.findViewById(R.id.tv_seg);
                convertView.setTag(holder);
            } else {
                holder = (SegmentHolder) convertView.getTag();
            }

            holder.label.setText(String.valueOf(episodes[position].seg));
            // Compares by reference, so only the very array entry held as currentEpisode is
            // highlighted, not an equal copy.
            if(PlaybackController.currentEpisode==episodes[position]){
                holder.label.setBackgroundResource(R.drawable.video_view_item_seg_selected_bg);
            }else{
                holder.label.setBackgroundResource(R.drawable.video_view_item_seg_bg);
            }
            return convertView;
        }

        final class SegmentHolder {
            TextView label;
        }
    }
}
