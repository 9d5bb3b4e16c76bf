/*
 * Base screen for a list whose rows can be ticked and deleted in bulk. Subclasses supply the
 * adapter, title, empty text and data. initView builds the top bar and list, starts loading, and
 * decides whether the list or the empty view shows. Pull-to-refresh resets the inherited page
 * counter to 1 and load-more advances it; both call loadData, and a loaded page comes back through
 * onDataLoaded. The edit button toggles editMode, which shows the select-all/delete bar and puts
 * the adapter into select mode; the delete button collects ticked rows and hands them to
 * onDeleteChecked.
 */
package com.zenrovel.lib.common.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.zenrovel.lib.common.R;
import com.zenrovel.lib.common.network.entity.CheckableBean;
import com.zenrovel.lib.common.ui.adapter.CheckableAdapter;
import com.zenrovel.lib.common.ui.base.BaseActivity;
import com.zenrovel.lib.common.ui.widget.DividerItemDecoration;
import com.zenrovel.lib.common.ui.widget.StorageInfoLayout;
import com.zenrovel.lib.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 可勾选的列表页
 */
public abstract class CheckableListActivity extends BaseActivity {
    @BindView(R.id.list_view) XRecyclerView mListView;
    @BindView(R.id.left_btn) TextView mLeftBtn;
    @BindView(R.id.right_btn) TextView mRightBtn;
    @BindView(R.id.controller_layout) LinearLayout mControllerLayout;
    @BindView(R.id.topbar) QMUITopBar mTopBar;
    @BindView(R.id.storage_info) StorageInfoLayout mStorageInfo;
    @BindView(R.id.empty_layout) LinearLayout mEmptyLayout;
    @BindView(R.id.empty_tv) TextView mEmpty_tv;
    protected CheckableAdapter adapter;
    /**
     * The select-all loop and the delete collector read tick state from this list, so ticks shown
     * by the adapter reach them only when the adapter holds these same bean objects.
     */
    protected List<CheckableBean> checkableBeans = new ArrayList<>();
    protected boolean editMode = false;
    /**
     * Value that the next select-all tap writes into every row, not whether all rows are ticked
     * now; it is flipped after each tap.
     */
    protected boolean allChecked = false;
    /**
     * Both flags are read only in setupRecyclerView, so they take effect only if set before
     * initView.
     */
    protected boolean loadMoreEnabled = true;
    protected boolean pullRefreshEnabled = true;
    protected boolean showStorageInfo = false;
    protected String title;
    private Button editButton;
    protected String emptyText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_checkable_list;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The adapter must be assigned before initView runs: setupRecyclerView attaches it and
        // updateEmptyState calls getItemCount on it. title and emptyText must also be set first.
        setupTopBar();
        setupRecyclerView(adapter);
        loadData();
        updateEmptyState();

        // Visibility is chosen once here; changing showStorageInfo later does not show or hide the
        // panel, but it does change what updateEmptyState does.
        if (showStorageInfo){
            mStorageInfo.setVisibility(View.VISIBLE);
        }else {
            mStorageInfo.setVisibility(View.GONE);
        }
    }

    private void updateEmptyState() {
        // While storage info is shown, the empty layout is never toggled and the list keeps
        // whatever visibility it had.
        if (showStorageInfo == false){
            if (adapter.getItemCount()==0){
                mListView.setVisibility(View.GONE);
                mEmptyLayout.setVisibility(View.VISIBLE);
            }else {
                mListView.setVisibility(View.VISIBLE);
                mEmptyLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only read when setupRecyclerView fills the empty label, so calling this after initView
     * changes nothing on screen.
     */
    public void setEmptyText(String txt){
        emptyText=txt;
    }

    public void addHeaderView(View headerView){
        mListView.addHeaderView(headerView);
    }
    public void refreshStorageInfo(){
        mStorageInfo.refreshStorageInfo();
    }

    protected void onInitViews() {

    }

    protected void onDataLoaded(List<CheckableBean> data){
        // A null or empty result keeps the current rows rather than clearing them. A non-empty
        // first page replaces the whole list; load-more appends its page.
        if (CollectionUtils.isNotEmpty(data)) {
            if(checkableBeans!=null){
                if (page == 1) {
                    checkableBeans.clear();
                }
                checkableBeans.addAll(data);
            }
            adapter.notifyDataSetChanged();
            updateEmptyState();
        }
        // Load-more stays available only after a full page: with pageSize 20, a page of 20 keeps
        // it on and a page of 7 turns it off.
        mListView.setLoadingMoreEnabled(CollectionUtils.size(data) >= pageSize);
        mListView.refreshComplete();
    }

    protected void setupRecyclerView(RecyclerView.Adapter adapter) {
        mEmpty_tv.setText(emptyText);
        mListView.setAdapter(adapter);
        mListView.setLayoutManager(new LinearLayoutManager(this));
        // The divider drawable is added as a vertical item decoration between rows.
        Drawable divider = getResources().getDrawable(R.drawable.decoration_height_2dp);
        mListView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, divider));
        mListView.setLoadingMoreEnabled(loadMoreEnabled);
        mListView.setPullRefreshEnabled(pullRefreshEnabled);
        mListView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Back to the first page, so onDataLoaded replaces the rows instead of appending.
                page = 1;
                loadData();
                // This reflects the rows present right after loadData returns; onDataLoaded
                // updates it again only when a non-empty page arrives.
                updateEmptyState();
            }

            @Override
            public void onLoadMore() {
                page++;
                loadData();
                updateEmptyState();
            }
        });
    }

    private void setupTopBar() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        // The back button simply finishes the activity.
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> finish());

        if (!TextUtils.isEmpty(title))
            mTopBar.setTitle(title);

        // Right-hand button whose label switches between edit and cancel as editMode changes.
        editButton = mTopBar.addRightTextButton("编辑", R.id.checkable_list_option);
        editButton.setOnClickListener(v -> {
            if (editMode) {
                editButton.setText("编辑");
                mControllerLayout.setVisibility(View.GONE);
            } else {
                editButton.setText("取消");
                mControllerLayout.setVisibility(View.VISIBLE);
                // Entering edit mode resets the select-all toggle, so its first tap ticks every
                // row.
                allChecked = true;
                mLeftBtn.setText("全选");
            }
            editMode = !editMode;
            // Tick flags are not cleared when leaving edit mode, so rows ticked earlier are still
            // ticked the next time edit mode opens.
            adapter.setSelectMode(editMode);
        });
    }

    @OnClick({R.id.left_btn, R.id.right_btn})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.left_btn) {
            // Trace: after entering edit mode allChecked is true, so the first tap ticks all rows,
            // relabels the button to cancel-all and sets allChecked false; the next tap clears
            // every row.
            for (CheckableBean item : checkableBeans) {
                item.checked = allChecked;
            }
            mLeftBtn.setText(allChecked ? "全部取消" : "全选");
            allChecked = !allChecked;
            adapter.notifyDataSetChanged();
        } else if (id == R.id.right_btn) {
            List<CheckableBean> checkedItems = new ArrayList<>();
            for (CheckableBean item : checkableBeans) {
                if (item.checked)
                    checkedItems.add(item);
            }
            // Nothing is passed on when no row is ticked; the boolean returned by onDeleteChecked
            // is ignored here.
            if (checkedItems.size() > 0) {
                onDeleteChecked(checkedItems);
            }
        }
    }

    /**
     * Removal goes by equals; the adapter is refreshed as a whole and the empty view re-evaluated.
     */
    public void removeItem(CheckableBean item){
        checkableBeans.remove(item);
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    public void removeItems(List<CheckableBean> items){
        checkableBeans.removeAll(items);
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    /**
     * Default does nothing and returns false; subclasses override it to act on the ticked rows,
     * and removeItems can then drop them from the list.
     */
    public boolean onDeleteChecked(List<CheckableBean> checkedItems) {
        return false;
    }
}
