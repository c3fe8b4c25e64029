/*
 * Touch listener for the sort handle icon. On finger-down it asks the MergerFragment behind the
 * adapter's listener to start dragging this row.
 */
package app.ui.adapter;

import android.view.MotionEvent;
import android.view.View;

import app.audio.ui.MergerFragment;

public class DragStartListener implements View.OnTouchListener {

    public final SortAdapter sortAdapter;
    public final app.ui.adapter.SortAdapter.SortViewHolder holder;

    public DragStartListener(SortAdapter sortAdapter, SortAdapter.SortViewHolder holder) {
        this.sortAdapter = sortAdapter;
        this.holder = holder;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            ((MergerFragment) sortAdapter.listener).startDrag(holder);
        }
        // Returning false leaves the event unconsumed, so the icon's normal touch handling still
        // runs after the drag request.
        return false;
    }
}
