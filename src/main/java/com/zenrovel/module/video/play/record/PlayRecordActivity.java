/*
 * Shows the locally stored play records in a checkable list with no paging and no pull refresh.
 * Tapping a record opens that video's detail page, and deleting removes checked records from both
 * the store and the list. The records are reloaded whenever the screen comes back into view.
 */
package com.zenrovel.module.video.play.record;

import android.os.Bundle;

import com.zenrovel.lib.common.network.entity.CheckableBean;
import com.zenrovel.lib.common.ui.activity.CheckableListActivity;
import com.zenrovel.module.video.R;
import com.zenrovel.module.video.network.entity.PlayRecord;
import com.zenrovel.module.video.play.ui.activities.VideoDetailActivity;

import java.util.List;

public class PlayRecordActivity extends CheckableListActivity {

    @Override
    public void initData(Bundle bundle) {
        title = getString(R.string.play_record);
        emptyText = getString(R.string.no_play_record);

        loadMoreEnabled = false;
        pullRefreshEnabled = false;

        adapter = new PlayRecordAdapter(checkableBeans, this);
        adapter.setListener(bean -> VideoDetailActivity.start(this, ((PlayRecord) bean).videoId));
        super.initData(bundle);
    }

    @Override
    public void loadData() {
        // Clearing first keeps rows from doubling when onRestart loads again.
        checkableBeans.clear();
        List<PlayRecord> playRecords = PlayRecordManager.Companion.getInstance().queryAll();
        checkableBeans.addAll(playRecords);
    }

    @Override
    public boolean onDeleteChecked(List<CheckableBean> items) {
        for (CheckableBean bean : items) {
            // Only beans marked checked are deleted; the rest of the passed list is left alone.
            if (bean.checked) {
                PlayRecordManager.Companion.getInstance().delete((PlayRecord) bean);
                removeItem(bean);
            }
        }
        return true;
    }

    @Override
    protected void onRestart() {
        // Reloading here picks up records added or changed while another screen was on top, before
        // the adapter redraws.
        loadData();
        adapter.notifyDataSetChanged();
        super.onRestart();
    }

}
