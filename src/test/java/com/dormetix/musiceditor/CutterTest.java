/*
 * Robolectric tests for the cutter flow. setUp adds a five-second "Alpha Song" and a three-second
 * "Beta". The test lists and filters them, then taps a row, which starts an ACTION_EDIT request
 * for a result carrying the file path. cut() replays that request in TrimAudioActivity to save a
 * slice. Handing the result back to MainActivity opens the studio on its Cutter page, and repeated
 * cuts check the duplicate and blank names. top() and row() are static so the other test classes
 * share them.
 */
package com.dormetix.musiceditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dormetix.musiceditor.activity.MainActivity;
import com.dormetix.musiceditor.activity.TrimAudioActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import app.audio.ui.ListAudioFragment;
import app.audio.ui.SavedAudioFragment;
import app.audio.ui.StudioFragment;

@RunWith(RobolectricTestRunner.class)
public class CutterTest {
    /**
     * Kept to compare with the path sent in the edit request.
     */
    File alpha;

    @Before
    public void setUp() throws Exception {
        TestHost.prepare();
        alpha = TestHost.song("Alpha Song", 5);
        TestHost.song("Beta", 3);
    }

    static Fragment top(MainActivity main) {
        // The screen currently shown in the activity's fragment container.
        return main.getSupportFragmentManager().findFragmentById(R.id.viewContainer);
    }

    static List<String> row(RecyclerView list, int position) {
        // A row's texts in view order: the title, then the date, then the size, duration and
        // format line.
        return TestHost.texts(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Cuts from..to milliseconds of the song under the given name, as the user does on the screen. */
    static TrimAudioActivity cut(Intent request, int from, int to, String name) {
        TrimAudioActivity trim = Robolectric.buildActivity(TrimAudioActivity.class, request).setup().get();
        ((SeekBar) trim.findViewById(R.id.seek_end)).setProgress(to);
        ((SeekBar) trim.findViewById(R.id.seek_start)).setProgress(from);
        trim.findViewById(R.id.save).performClick();
        // The latest dialog is the name prompt opened by the first save click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.filename)).setText(name);
        dialog.findViewById(R.id.save).performClick();
        TestHost.idle();
        return trim;
    }

    @Test
    public void cutterListsSearchesCutsAndOpensTheStudio() throws Exception {
        MainActivity main = TestHost.startMain();
        main.findViewById(R.id.linearCutter).performClick();
        TestHost.idle();
        ListAudioFragment list = (ListAudioFragment) top(main);
        RecyclerView rows = list.getView().findViewById(R.id.rv_audio);
        assertEquals(2, rows.getAdapter().getItemCount());
        List<String> first = row(rows, 0);
        assertEquals("Alpha Song", first.get(0));
        assertEquals("14/11/2023", first.get(1));
        // The size is digits and dots in KB, then two spaces, the duration as mm:ss (00:05 for
        // five seconds) and the format.
        assertTrue(first.get(2), first.get(2).matches("[\\d.]+ KB  00:05  MP3"));

        // Lower-case "bet" still finds "Beta", so the filter ignores case; clearing the query
        // afterwards puts Alpha back at row 0.
        list.searchView.setQuery("bet", false);
        TestHost.idle();
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Beta", row(rows, 0).get(0));
        list.searchView.setQuery("", false);
        TestHost.idle();

        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_EDIT, request.getAction());
        assertEquals(alpha.getAbsolutePath(), request.getStringExtra("file_name"));

        // Cutting 1000 to 3000 ms should yield about 2.0 s, within the 0.2 s tolerance below.
        final TrimAudioActivity trim = cut(request, 1000, 3000, "cut1");
        TestHost.waitUntil(() -> trim.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(trim).getResultCode());
        File saved = TestHost.music("MusicEditor/Cutter/cut1.mp3");
        double seconds = Double.parseDouble(TestHost.probe(saved)[2].replace("duration=", ""));
        assertEquals(2.0, seconds, 0.2);

        // Returning RESULT_OK to MainActivity is what opens the studio, here on page 0, the Cutter
        // page.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        TestHost.idle();
        StudioFragment studio = (StudioFragment) top(main);
        assertEquals(0, ((ViewPager) studio.getView().findViewById(R.id.viewPager)).getCurrentItem());
        SavedAudioFragment cutter = TestHost.page(studio, "Cutter");
        assertEquals("cut1.mp3", cutter.audioList.get(0).getNameAudio());

        // Reusing "cut1" is refused with a toast, and the trim screen stays open.
        TrimAudioActivity again = cut(request, 0, 1000, "cut1");
        assertEquals(main.getString(R.string.name_file_exist), TestHost.lastToast());
        assertFalse(again.isFinishing());

        // A name of one space is rejected with a failure toast; the name dialog stays up and the
        // activity does not finish.
        TrimAudioActivity unnamed = cut(request, 0, 1000, " ");
        assertEquals(main.getString(R.string.alert_title_failure), TestHost.lastToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(unnamed.isFinishing());
    }
}
