package com.beltelio.yiquapp.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class Utils {

    /**
     * True when an ad of this type may be requested now: the first time, and then once the interval
     * (ms, stored under intervalKey; 0 when unset) has passed since the last request. Each call
     * counts a visit under clickCountKey; an allowed request stores its time under timeKey.
     */
    public static boolean requestAd(int type, String timeKey, String clickCountKey, String intervalKey) {
        SPBelteLioUtils sp = SPBelteLioUtils.getInstance();
        sp.putInt(clickCountKey, sp.getInt(clickCountKey, 0) + 1);
        long now = System.currentTimeMillis();
        long last = Long.parseLong(sp.getString(timeKey, "0"));
        if (now - last < sp.getInt(intervalKey, 0)) {
            return false;
        }
        sp.putString(timeKey, String.valueOf(now));
        return true;
    }

    /** Even gaps between the cells of a grid of spanCount columns, and around it. */
    public static void addUnifyItemDecoration(RecyclerView recyclerView, int spanCount) {
        recyclerView.addItemDecoration(new SpaceDecoration(spanCount, 12));
    }

    /** The same even grid gaps, narrower, for the EQ preset grid. */
    public static void addUnifyItemEqModeDecoration(RecyclerView recyclerView, int spanCount) {
        recyclerView.addItemDecoration(new SpaceDecoration(spanCount, 8));
    }

    public static boolean isAllZeroEqValue(byte[] values) {
        if (values == null) return true;
        for (byte value : values) {
            if (value != 0) return false;
        }
        return true;
    }

    private static class SpaceDecoration extends RecyclerView.ItemDecoration {
        private final int spanCount;
        private final int spaceDp;

        SpaceDecoration(int spanCount, int spaceDp) {
            this.spanCount = spanCount;
            this.spaceDp = spaceDp;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int space = Math.round(spaceDp * view.getResources().getDisplayMetrics().density);
            int half = space / 2;
            outRect.set(half, half, half, half);
            if (parent.getChildAdapterPosition(view) < spanCount) {
                outRect.top = space;
            }
        }
    }
}
