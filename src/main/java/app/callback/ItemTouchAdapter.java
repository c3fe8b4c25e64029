/*
 * Two callbacks a list adapter implements for row moves and swipe dismissals, both taking list
 * positions.
 */
package app.callback;

/**
 * A list that follows the rows a user drags or swipes away.
 */
public interface ItemTouchAdapter {

    void onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
