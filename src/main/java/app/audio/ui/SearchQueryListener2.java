package app.audio.ui;

import androidx.appcompat.widget.SearchView;

/**
 * Submit and each text change run the same filter, so the list follows every keystroke. Both
 * return true to mark the event handled.
 */
public class SearchQueryListener2 implements SearchView.l {
    public final ListAudioFragment page;

    public SearchQueryListener2(ListAudioFragment page) {
        this.page = page;
    }

    @Override
    public boolean a(String query) {
        ListAudioFragment.applyFilter(page, query);
        return true;
    }

    @Override
    public boolean b(String newText) {
        ListAudioFragment.applyFilter(page, newText);
        return true;
    }
}
