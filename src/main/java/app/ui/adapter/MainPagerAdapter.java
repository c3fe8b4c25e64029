/*
 * Pager adapter that supplies one SavedAudioFragment per tab title. Each fragment gets the
 * absolute path of its folder under the public Music directory, stored under the "studio_fragment"
 * bundle key, and the page count is the number of titles.
 */
package app.ui.adapter;

import android.os.Bundle;
import android.os.Environment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.io.File;

import app.audio.ui.SavedAudioFragment;

public class MainPagerAdapter extends FragmentStatePagerAdapter {
    public String tabTitles[] = new String[]{"Cutter", "Merger", "Converter", "Recorder"};

    public MainPagerAdapter(FragmentManager fm) {
        // behavior 1: only the current fragment is resumed
        super(fm, 1);
    }

    /**
     * Each page lists the folder its saver writes to, Music/MusicEditor/<tab title>.
     */
    @Override
    public Fragment getItem(int position) {
        // Position 1, for example, maps to Music/MusicEditor/Merger.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "MusicEditor/" + tabTitles[position]);
        Bundle bundle = new Bundle();
        bundle.putString("studio_fragment", folder.getAbsolutePath());
        return SavedAudioFragment.newInstance(bundle);
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }
}
