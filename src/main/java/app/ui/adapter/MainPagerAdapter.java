package app.ui.adapter;

import b.n.b.c0;
import b.n.b.j0;

public class MainPagerAdapter extends j0 {
    /**
     * Fixed English titles, not read from string resources.
     */
    public String tabTitles[] = new String[]{"Cutter", "Merger", "Converter", "Recorder"};

    public MainPagerAdapter(c0 fm) {
        // behavior 1: only the current fragment is resumed
        super(fm, 1);
    }
}
