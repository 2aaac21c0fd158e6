package com.belberex.ecgo.common;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.belberex.ecgo.R;

import java.util.Locale;

/**
 * Requests the next page when the last visible item comes within visibleThreshold items of the
 * end. Pages start at 1, so the first onLoadMore receives 2.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private int visibleThreshold = 15;
    private int currentPage = 1;
    private int previousTotal = 0;
    /**
     * Starts true, so the first batch of items is awaited before any further load is requested.
     */
    private boolean loading = true;
    RecyclerView.LayoutManager layoutManager;

    public EndlessScrollListener(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * The animation is reset and the view's current one cleared, so it always replays from the
     * start. A null view is skipped. The two animations are named, not numbered: the build's aapt
     * keeps resource type 01 for attributes, so anim ids cannot be pinned there.
     */
    public static void playEnterAnimation(Context context, View view) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.expand_enter);

        if (null != animation) {
            animation.reset();
            if (null != view) {
                view.clearAnimation();
                view.startAnimation(animation);
            }
        }
    }

    public static void playExitAnimation(Context context, View view) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.collapse_exit);

        if (null != animation) {
            animation.reset();
            if (null != view) {
                view.clearAnimation();
                view.startAnimation(animation);
            }
        }
    }

    /**
     * Minutes do not wrap at an hour: 125000 ms gives "2:05" and 3725000 ms gives "62:05".
     */
    public static String formatDuration(long ms) { 
        long minutes = ms / (1000 * 60);
        long seconds = (ms / 1000) % 60;

        return String.format(Locale.US, "%d:%02d", minutes, seconds); 
    } 

    public int findMaxValue(int[] items) {
        // The first element seeds max, so all-negative input works. An empty array returns 0.
        int max = 0;

        for (int i = 0; i < items.length; i++) {
            if (i == 0) {
                max = items[i];
            } else if (items[i] > max){
                max = items[i];
            }
        }
        return max;
    }

    /**
     * Starts over as when made, for a list reloaded from its first page: the next count laid out is
     * the first batch, even when it equals the count before, which an empty last page leaves.
     */
    public void resetState() {
        currentPage = 1;
        previousTotal = 0;
        loading = true;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItem = 0;
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            lastVisibleItem = findMaxValue(((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null));
        } else if (layoutManager instanceof GridLayoutManager) {
            lastVisibleItem = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        else if(layoutManager instanceof LinearLayoutManager){
            lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }

        // If the item count dropped below previousTotal, the data set
        // has been reset: a load that awaited more items is over, unless the list is empty
        if (totalItemCount < previousTotal) {
            currentPage = 1;
            previousTotal = totalItemCount;
            loading = totalItemCount == 0;
        }

        // If still loading and total count has been incremented, cancel loading
        if (loading && (totalItemCount > previousTotal)) {
            loading = false;
            previousTotal = totalItemCount;
        }

        // If loading is not currently taking place and the last visible element
        // in the current list is close to the end, proceed to load more.
        if (!loading && (lastVisibleItem + visibleThreshold) > totalItemCount) {
            currentPage++;
            onLoadMore(currentPage);
            loading = true;
        }
    }
    public abstract void onLoadMore(int page);
}
