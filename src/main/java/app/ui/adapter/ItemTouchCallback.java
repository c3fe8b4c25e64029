package app.ui.adapter;

import android.graphics.Canvas;
import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.ItemTouchAdapter;
import app.callback.StateListener;

import b.i.j.r;
import b.t.b.o;

import com.dormetix.musiceditor.R;

/**
 * A swipe fades and slides the row. A drag lifts the row above its siblings. Method a undoes both.
 */
public class ItemTouchCallback extends o.d_2 {
    public final ItemTouchAdapter adapter;

    public ItemTouchCallback(ItemTouchAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void a(RecyclerView recyclerView, RecyclerView.b0 viewHolder) {
        // Tell the view holder it's time to restore the idle state
            View itemView = viewHolder.b_4;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // This puts back the elevation saved when the drag began. Clearing the tag lets
                // the next drag record a fresh value.
                Object tag = itemView.getTag(R.id.item_touch_helper_previous_elevation);
                if (tag instanceof Float) {
                    r.I(itemView, (Float) tag);
                }
                itemView.setTag(R.id.item_touch_helper_previous_elevation, null);
            }
            itemView.setTranslationX(0.0F);
            itemView.setTranslationY(0.0F);
            // Swiping lowers alpha, so a reused view must be made fully opaque again.
            viewHolder.b_4.setAlpha(1.0f);

            // The holder is told only if it implements StateListener.
            if (viewHolder instanceof StateListener)
                ((StateListener) viewHolder).onStart();
    }

    @Override
    public void f(Canvas c, RecyclerView recyclerView, RecyclerView.b0 viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {

        // 1 is the swipe action state
        if (actionState == 1) {
            // Fade out the view as it is swiped out of the parent's bounds
            float alpha = 1.0f - Math.abs(dX) / (float) viewHolder.b_4.getWidth();
            // Alpha falls linearly with distance. For example, width 400 and dX -100 give 0.75,
            // and full width gives 0.
            viewHolder.b_4.setAlpha(alpha);
            viewHolder.b_4.setTranslationX(dX);
        } else {
            // Lift the dragged item above its siblings
            View itemView = viewHolder.b_4;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (isCurrentlyActive) {
                    Object originalElevation = itemView.getTag(R.id.item_touch_helper_previous_elevation);
                    // Only the first active frame of a drag saves the elevation. Later frames find
                    // the tag and keep the raised value.
                    if (originalElevation == null) {
                        Float prevElevation =  r.m(itemView);
                        // find highest elevation among siblings
                        int childCount = recyclerView.getChildCount();
                        // Starting at 0 means a lone child is raised to elevation 1.
                        float highestElevation = 0;
                        for (int i = 0; i < childCount; i++) {
                            View child = recyclerView.getChildAt(i);
                            if (child == itemView) {
                                continue;
                            }
                            float elevation =  r.m(child);
                            if (elevation > highestElevation) {
                                highestElevation = elevation;
                            }
                        }
                        // The item goes one above the highest sibling so it draws on top; for
                        // example, siblings at 2 and 4 put it at 5.
                        r.I(itemView, highestElevation + 1.0f);
                        itemView.setTag(R.id.item_touch_helper_previous_elevation, prevElevation);
                    }
                }
            }
            // The drag path has no fade; the row just follows the finger on both axes.
            itemView.setTranslationX(dX);
            itemView.setTranslationY(dY);
        }
    }
}
