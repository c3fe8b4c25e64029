/*
 * Reruns SelectAudioFragment.applyFilter on every query change and on submit, so the song list
 * narrows as the user types; returning true marks each event as handled.
 */
package app.audio.ui;

import androidx.appcompat.widget.SearchView;

public class SearchQueryListener3 implements SearchView.OnQueryTextListener {

    public final SelectAudioFragment fragment;

    public SearchQueryListener3(SelectAudioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        SelectAudioFragment.applyFilter(fragment, query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        SelectAudioFragment.applyFilter(fragment, query);
        return true;
    }
}
