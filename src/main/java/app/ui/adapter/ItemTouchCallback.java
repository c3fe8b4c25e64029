/*
 * ItemTouchHelper callback that turns drags into onItemMove calls and swipes into onItemDismiss
 * calls on the wrapped ItemTouchAdapter. While a row is dragged, onChildDraw lifts its elevation
 * one above the highest sibling and saves the earlier value in a view tag. When the gesture ends,
 * clearView reads that tag back, resets translation and alpha, and tells a StateListener holder.
 * While swiping, the row fades in step with its sideways offset.
 */
package app.ui.adapter;

import android.graphics.Canvas;
import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.ItemTouchAdapter;
import app.callback.StateListener;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.dormetix.musiceditor.R;

public class ItemTouchCallback extends ItemTouchHelper.Callback {
    public final ItemTouchAdapter adapter;

    public ItemTouchCallback(ItemTouchAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Rows are dragged up and down and swiped away sideways.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Returning true tells ItemTouchHelper the move took place, so the drag goes on from the
        // new slot.
        adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The adapter position is the row's current place, after any moves made earlier in the
        // same list.
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Tell the view holder it's time to restore the idle state
            View itemView = viewHolder.itemView;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // A Float here is the elevation that onChildDraw saved when the drag began;
                // anything else means no lift was applied.
                Object tag = itemView.getTag(R.id.item_touch_helper_previous_elevation);
                if (tag instanceof Float) {
                    ViewCompat.setElevation(itemView, (Float) tag);
                }
                // Clearing the tag lets the next drag of this recycled view save a fresh
                // elevation, because onChildDraw saves only when the tag is null.
                itemView.setTag(R.id.item_touch_helper_previous_elevation, null);
            }
            // Translation and alpha are reset because onChildDraw sets them directly on the view
            // during the gesture.
            itemView.setTranslationX(0.0F);
            itemView.setTranslationY(0.0F);
            viewHolder.itemView.setAlpha(1.0f);

            // Holders that implement StateListener get onStart once the drag or swipe has ended.
            if (viewHolder instanceof StateListener)
                ((StateListener) viewHolder).onStart();
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {

        // 1 is the swipe action state
        if (actionState == 1) {
            // Fade out the view as it is swiped out of the parent's bounds
            float alpha = 1.0f - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
            // For a 400 px wide row swiped 100 px, alpha is 1 - 100/400 = 0.75; a full-width swipe
            // brings it to 0.
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            // Lift the dragged item above its siblings
            View itemView = viewHolder.itemView;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (isCurrentlyActive) {
                    Object originalElevation = itemView.getTag(R.id.item_touch_helper_previous_elevation);
                    // Only the first active frame saves and lifts; later frames find the tag set
                    // and keep the raised elevation.
                    if (originalElevation == null) {
                        Float prevElevation =  ViewCompat.getElevation(itemView);
                        // find highest elevation among siblings
                        int childCount = recyclerView.getChildCount();
                        // Starting at 0 means the lift is at least 1, even when every sibling sits
                        // lower.
                        float highestElevation = 0;
                        for (int i = 0; i < childCount; i++) {
                            View child = recyclerView.getChildAt(i);
                            if (child == itemView) {
                                continue;
                            }
                            float elevation =  ViewCompat.getElevation(child);
                            if (elevation > highestElevation) {
                                highestElevation = elevation;
                            }
                        }
                        // With siblings at elevations 2 and 4, the dragged row is set to 5.
                        ViewCompat.setElevation(itemView, highestElevation + 1.0f);
                        itemView.setTag(R.id.item_touch_helper_previous_elevation, prevElevation);
                    }
                }
            }
            // The drag offsets are applied on every frame, including on API levels below Lollipop
            // where no lift is done.
            itemView.setTranslationX(dX);
            itemView.setTranslationY(dY);
        }
    }
}
