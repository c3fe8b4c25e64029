/*
 * On search submit, filters the list of every added SavedAudioFragment page in the studio's pager
 * by name and hands the result to that page's adapter. Typing alone changes nothing, since
 * onQueryTextChange only returns true. Each search filters originalList, so successive searches do
 * not narrow each other.
 */
package app.audio.ui;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import app.ui.adapter.MainPagerAdapter;
import app.ui.adapter.MusicListAdapter;
import app.audio.utils.AudioUtils;

import com.dormetix.musiceditor.model.MusicEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchQueryListener implements SearchView.OnQueryTextListener {
    public final StudioFragment studio;

    public SearchQueryListener(StudioFragment studio) {
        this.studio = studio;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        MainPagerAdapter pagerAdapter = (MainPagerAdapter) studio.viewPager.getAdapter();
        for (int i = 0; i < pagerAdapter.tabTitles.length; i++) {
            Fragment f = (Fragment) studio.viewPager.getAdapter().instantiateItem(studio.viewPager, i);
            // Pages not added to the fragment manager are skipped, so their lists stay unfiltered.
            if (!f.isAdded()) continue;
            if (f instanceof SavedAudioFragment) {
                // After the loop this field holds the last added SavedAudioFragment page.
                studio.savedAudioFragment = ((SavedAudioFragment) f);
                studio.savedAudioFragment.audioList = AudioUtils.filterByName(studio.savedAudioFragment.originalList, s);
                // Reversing after filtering keeps initViews' display order, e.g. a filter result
                // [a, c] shows as c, a.
                Collections.reverse(studio.savedAudioFragment.audioList);
                MusicListAdapter adapter = studio.savedAudioFragment.adapter;
                List<MusicEntity> list = studio.savedAudioFragment.audioList;
                adapter.entities = new ArrayList<>();
                // The adapter and the fragment now share the new list, so later onItemChecked
                // positions match what is shown.
                adapter.entities = list;
                adapter.notifyDataSetChanged();
            }
        }
        return true;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        return true;
    }
}
