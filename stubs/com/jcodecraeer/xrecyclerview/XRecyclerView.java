// Stand-in for XRecyclerView: a RecyclerView with header views, pull-down refresh and a load-more footer.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class XRecyclerView extends RecyclerView {
    private static final int TYPE_REFRESH = -1000, TYPE_FOOTER = -1001, TYPE_HEADER = -2000;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private final List<View> mHeaders = new ArrayList<>();
    private final TextView mRefreshView, mFooterView;
    private Adapter mAdapter;
    private WrapAdapter mWrap;
    private LoadingListener mListener;
    private boolean mPullRefreshEnabled = true, mLoadingMoreEnabled = true, mRefreshing, mLoadingMore;
    private float mLastY = -1;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The refresh and load-more rows are plain text labels with no arrow, spinner or
        // animation, unlike XRecyclerView's ArrowRefreshHeader and LoadingMoreFooter.
        mRefreshView = makeStateView("刷新中…");
        mFooterView = makeStateView("加载中…");
        setHeight(mRefreshView, 0);
        setHeight(mFooterView, 0);
    }

    private TextView makeStateView(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        return view;
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density);
    }

    private static void setHeight(View view, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = Math.max(0, height);
        view.setLayoutParams(lp);
    }

    public void setLoadingListener(LoadingListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        mLoadingMoreEnabled = enabled;
        if (!enabled) loadMoreComplete();
    }

    public void refreshComplete() {
        mRefreshing = false;
        setHeight(mRefreshView, 0);
    }

    public void loadMoreComplete() {
        mLoadingMore = false;
        setHeight(mFooterView, 0);
    }

    public void addHeaderView(View view) {
        mHeaders.add(view);
        if (mWrap != null) mWrap.notifyDataSetChanged();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        if (adapter == null) {
            super.setAdapter(null);
            return;
        }
        mWrap = new WrapAdapter();
        adapter.registerAdapterDataObserver(new AdapterDataObserver() {
            int off() {
                return 1 + mHeaders.size();
            }
            @Override public void onChanged() { mWrap.notifyDataSetChanged(); }
            @Override public void onItemRangeChanged(int start, int count) { mWrap.notifyItemRangeChanged(start + off(), count); }
            @Override public void onItemRangeChanged(int start, int count, Object payload) { mWrap.notifyItemRangeChanged(start + off(), count, payload); }
            @Override public void onItemRangeInserted(int start, int count) { mWrap.notifyItemRangeInserted(start + off(), count); }
            @Override public void onItemRangeRemoved(int start, int count) { mWrap.notifyItemRangeRemoved(start + off(), count); }
            @Override public void onItemRangeMoved(int from, int to, int count) { mWrap.notifyDataSetChanged(); }
        });
        super.setAdapter(mWrap);
    }

    @NonNull // the list's adapter, set before it is read
    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) mLastY = ev.getRawY();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int pulled = mRefreshView.getLayoutParams().height;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dy = mLastY < 0 ? 0 : ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (mPullRefreshEnabled && !mRefreshing && mRefreshView.getParent() != null && (dy > 0 || pulled > 0)) {
                    setHeight(mRefreshView, pulled + (int) (dy / 2));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (!mRefreshing && pulled > 0) {
                    if (pulled >= dp(50) && mListener != null) {
                        mRefreshing = true;
                        setHeight(mRefreshView, dp(50));
                        mListener.onRefresh();
                    } else {
                        setHeight(mRefreshView, 0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        checkLoadMore();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) checkLoadMore();
    }

    /** Asks for the next page once the last row shows in a list longer than the screen. */
    private void checkLoadMore() {
        LayoutManager lm = getLayoutManager();
        if (mListener == null || !mLoadingMoreEnabled || mLoadingMore || mRefreshing || !(lm instanceof LinearLayoutManager)) return;
        int last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        if (last >= lm.getItemCount() - 2 && lm.getItemCount() > lm.getChildCount()) {
            mLoadingMore = true;
            setHeight(mFooterView, dp(50));
            mListener.onLoadMore();
        }
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        @Override
        public int getItemCount() {
            return mAdapter.getItemCount() + mHeaders.size() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) return TYPE_REFRESH;
            if (position <= mHeaders.size()) return TYPE_HEADER - (position - 1);
            if (position == getItemCount() - 1) return TYPE_FOOTER;
            return mAdapter.getItemViewType(position - 1 - mHeaders.size());
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            if (viewType == TYPE_REFRESH) view = mRefreshView;
            else if (viewType == TYPE_FOOTER) view = mFooterView;
            else if (viewType <= TYPE_HEADER && viewType > TYPE_HEADER - mHeaders.size()) view = mHeaders.get(TYPE_HEADER - viewType);
            else return mAdapter.onCreateViewHolder(parent, viewType);
            if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
            if (!(view.getLayoutParams() instanceof LayoutParams)) {
                view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, view == mRefreshView || view == mFooterView
                        ? 0 : LayoutParams.WRAP_CONTENT));
            }
            return new ViewHolder(view) { };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            onBindViewHolder(holder, position, new ArrayList<>());
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (position > mHeaders.size() && position < getItemCount() - 1) {
                mAdapter.onBindViewHolder(holder, position - 1 - mHeaders.size(), payloads);
            }
        }
    }
}
