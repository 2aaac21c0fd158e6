/*
 * Adds a footer row that shows the state of the next page load. The last adapter position is
 * always the footer, built and bound here, while subclasses give the types of the other rows.
 * showLoading, showFailure and clearFailure set two flags and request a rebind, and the footer's
 * views follow those flags.
 */
package com.belberex.ecgo.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.belberex.ecgo.ECGDrawing.DrawingCallback;
import com.belberex.ecgo.R;

/**
 * Abstract adapter for recycle view with load more data feature.
 * Handle 'Loading..', 'Error..' views at bottom of data list, for inherited class.
 * ViewType = 65535 is the footer view type.
 */
public abstract class LoadMoreAdapter<T> extends BaseListAdapter<T> {

    private boolean failed;
    private boolean loadingMore;
    private OnLoadMoreListener listener;

    protected LoadMoreAdapter(Context context, DrawingCallback drawingCallback, OnLoadMoreListener listener) {
        super(context, drawingCallback);
        this.listener = listener;
    }

    /**
     * The footer is whatever sits at the last position of getItemCount, so the count must include
     * that extra row: with 10 items the count is 11 and the footer is position 10.
     */
    private int lastPosition() {
        return getItemCount() - 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
        // Only the footer holder is made here, and any other view type ends in the exception
        // below, so a subclass with its own rows must create their holders itself.
        if (viewType == 65535) {
            View v = inflater.inflate(R.layout.item_load_more, container, false);
            return new LoadMoreViewHolder(v, listener);
        }
        throw new RuntimeException("LoadMoreRecyclerViewAdapter: ViewHolder = null");
    }

    public void showLoading() {
        loadingMore = true;
        notifyItemChanged(lastPosition());
    }

    /**
     * Shows the error view with its retry button in the footer, for a page that did not load.
     */
    public void showFailure() {
        failed = true;
        notifyItemChanged(lastPosition());
    }

    /**
     * Rebinds everything so the footer moves from the error view, or from the last page's
     * showLoading, back to the progress bar.
     */
    public void clearFailure() {
        failed = false;
        loadingMore = false;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == lastPosition())
            return 65535;
        else
            return getRealItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        if (vh instanceof LoadMoreViewHolder) {
            LoadMoreViewHolder moreViewHolder = (LoadMoreViewHolder) vh;
            // loadingMore outranks failed: while it is set only the loading text shows. Otherwise
            // failed shows the error view, and with neither flag only the progress bar shows, so
            // showFailure after showLoading keeps the loading text until clearFailure.
            moreViewHolder.loadingText.setVisibility(loadingMore ? View.VISIBLE : View.GONE);
            moreViewHolder.progressBar.setVisibility(loadingMore || failed ? View.GONE : View.VISIBLE);
            moreViewHolder.errorView.setVisibility(loadingMore || !failed ? View.GONE : View.VISIBLE);
        }
    }

    protected abstract int getRealItemViewType(int position);

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private static class LoadMoreViewHolder extends RecyclerView.ViewHolder {

        private View errorView;
        private ProgressBar progressBar;
        private OnLoadMoreListener listener;
        private TextView loadingText;
        private AppCompatButton retryButton;

        LoadMoreViewHolder(View cell, OnLoadMoreListener listener) {
            super(cell);
            this.listener = listener;

            progressBar = cell.findViewById(R.id.loadmore_progress);
            errorView = cell.findViewById(R.id.error);
            retryButton = cell.findViewById(R.id.retryButton);
            loadingText = cell.findViewById(R.id.txtLoading);
            // A new footer starts with only the progress bar visible, until binding sets all three
            // views.
            errorView.setVisibility(View.GONE);
            loadingText.setVisibility(View.GONE);

            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Retry does not reset the flags, so the error view stays until showLoading or
                    // clearFailure changes them.
                    LoadMoreViewHolder.this.listener.onLoadMore();
                }
            });
        }
    }
}
