// Stand-in for the support library's LinearLayoutManager. The RecyclerView stand-in
// is a ListView, which lays its rows out itself (always vertically).
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    /**
     * orientation and reverseLayout are ignored, unlike the support library.
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
    }

    protected int getExtraLayoutSpace(RecyclerView.State state) {
        return 0;
    }
}
