/*
 * Lists the parse sources from PlaybackController.getUrls() in a popup dropped below an anchor
 * view. Each row shows its 1-based number and site, and the row at urlParser's parsing index is
 * drawn in the accent colour. Picking a row asks PlaybackController to parse the episode from that
 * source and closes the popup 2 seconds later. Left untouched, the popup closes 5 seconds after
 * its views are bound. While shown, it listens on the default EventBus and redraws the list on a
 * PlayerStateEvent whose state is 6.
 */
package com.zenrovel.module.video.play.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrovel.module.video.R;
import com.zenrovel.module.video.event.PlayerStateEvent;
import com.zenrovel.module.video.play.PlaybackController;
import com.zyyoona7.popup.BasePopup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 解析源弹窗
 */
public class SourcePopup extends BasePopup {
    private Context context;
    private SourceAdapter adapter;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initViews(View view, BasePopup basePopup) {
        bindViews(view, (SourcePopup) basePopup);
    }

    public static SourcePopup create(Context context) {
        return new SourcePopup(context);
    }

    private SourcePopup(Context context) {
        this.context = context;
        setContext(context);
    }

    @Override
    protected void initAttributes() {
        setContentView(R.layout.list_source, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.SlideInOutRight);
        setFocusAndOutsideEnable(true);
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void bindViews(View view, SourcePopup popup) {
        final Runnable dismissRunnable = this::dismiss;
        // The same Runnable is posted each time, so one removeCallbacks clears whichever dismiss
        // is pending.
        view.postDelayed(dismissRunnable,5000);

        view.setOnTouchListener((v, event) -> {
            view.removeCallbacks(dismissRunnable);
            return false;
        });

        ListView listView = (ListView) findViewById(R.id.lv_source);
        adapter=new SourceAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view1, position, id) -> {
            // The row position is passed as the source index, matching the order the adapter reads
            // from getUrls.
            PlaybackController.parseEpisode(position);
            view.postDelayed(dismissRunnable,2000);
            adapter.notifyDataSetChanged();
        });
    }

    public void show(View parent) {
        // EventBus throws if the same subscriber registers twice, so this check lets show be
        // called again on a popup that is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A failure to show is logged, and the EventBus registration is removed, as dismiss will
        // not run.
        try {
            showAsDropDown(parent, 0, 0);
        }catch (Exception e){
            e.printStackTrace();
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void dismiss() {
        // Unregisters first so no event reaches a closed popup. The check lets dismiss run after a
        // failed show or after an earlier dismiss.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlayerStateEvent event) {
        // Delivered on the main thread, so the adapter can be refreshed directly here; all other
        // states are ignored.
        if (event.state == 6) {
            adapter.notifyDataSetChanged();
        }
    }

    private class SourceAdapter extends BaseAdapter {
        public SourceAdapter() {
        }

        @Override
        public int getCount() {
            // A null URL list shows as an empty list instead of failing.
            return PlaybackController.getUrls()==null?0:PlaybackController.getUrls().size();
        }

        @Override
        public Object getItem(int position) {
            return PlaybackController.getUrls()==null?null:PlaybackController.getUrls().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            SourceHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_source, null);
                holder = new SourceHolder();
                holder.label = (TextView) convertView.findViewById(R.id.tv_site);
                convertView.setTag(holder);
            } else {
                holder = (SourceHolder) convertView.getTag();
            }

            // Example: the first row has position 0, so the format string gets the number 1 along
            // with that entry's site.
            holder.label.setText(String.format(context.getResources().getString(R.string.video_source_desc), position+1, PlaybackController.getUrls()==null?"":PlaybackController.getUrls().get(position).site));

            // Recomputed on each bind, so notifyDataSetChanged after a click or a state-6 event
            // moves the highlight to the source being parsed now.
            if(position==PlaybackController.urlParser.getParsingIdx()){
                holder.label.setTextColor(context.getResources().getColor(R.color.colorAccent));
            }else{
                holder.label.setTextColor(context.getResources().getColor(R.color.white));
            }
            return convertView;
        }

        final class SourceHolder {
            TextView label;
        }
    }
}
