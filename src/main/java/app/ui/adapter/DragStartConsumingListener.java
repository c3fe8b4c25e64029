/*
 * Touch listener for a whole sort row. On the first finger-down it casts the adapter's listener to
 * MergerFragment and asks it to start dragging this row's holder.
 */
package app.ui.adapter;

import android.view.MotionEvent;
import android.view.View;

import app.audio.ui.MergerFragment;

public class DragStartConsumingListener implements View.OnTouchListener {

    public final SortAdapter sortAdapter;
    public final app.ui.adapter.SortAdapter.SortViewHolder holder;

    public DragStartConsumingListener(SortAdapter sortAdapter, SortAdapter.SortViewHolder holder) {
        this.sortAdapter = sortAdapter;
        this.holder = holder;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            ((MergerFragment) sortAdapter.listener).startDrag(holder);
        }
        // Returning true marks every event as handled, so the row view's own touch and click
        // handling never sees it.
        return true;
    }
}
