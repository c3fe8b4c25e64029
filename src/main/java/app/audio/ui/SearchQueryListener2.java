/*
 * Filters the audio list on each keystroke and on submit by passing the text to
 * ListAudioFragment.applyFilter. Returning true marks each event as handled, so SearchView does
 * not run its default action.
 */
package app.audio.ui;

import androidx.appcompat.widget.SearchView;

public class SearchQueryListener2 implements SearchView.OnQueryTextListener {
    public final ListAudioFragment page;

    public SearchQueryListener2(ListAudioFragment page) {
        this.page = page;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        ListAudioFragment.applyFilter(page, query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        ListAudioFragment.applyFilter(page, newText);
        return true;
    }
}
