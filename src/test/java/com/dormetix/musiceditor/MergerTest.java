/*
 * Robolectric tests for the merger flow. setUp adds six songs, so selecting all six exceeds the
 * five-song limit. select() picks rows and taps Done, returning null whenever MergerFragment does
 * not open. The main test reorders two songs by dragging, checks that the concat list and the
 * merged length follow the new order, then checks the name refusals and a cancelled run. The last
 * test removes a song by swipe, leaving too few to merge.
 */
package com.dormetix.musiceditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dormetix.musiceditor.activity.MainActivity;
import com.dormetix.musiceditor.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import app.audio.ui.MergerFragment;
import app.audio.ui.SelectAudioFragment;

@RunWith(RobolectricTestRunner.class)
public class MergerTest {
    MainActivity main;
    /**
     * The two song files whose paths are expected in the concat list after the drag.
     */
    File three;
    File two;

    @Before
    public void setUp() throws Exception {
        TestHost.prepare();
        three = TestHost.song("A three", 3);
        two = TestHost.song("B two", 2);
        for (String name : new String[]{"C", "D", "E", "F"}) {
            TestHost.song(name, 1);
        }
        main = TestHost.startMain();
    }

    /** Picks the rows at the given positions and taps Done. */
    MergerFragment select(int... positions) {
        main.findViewById(R.id.linearMerger).performClick();
        TestHost.idle();
        SelectAudioFragment select = (SelectAudioFragment) CutterTest.top(main);
        RecyclerView rows = select.getView().findViewById(R.id.rv_audio);
        for (int position : positions) {
            // The list shows only some rows, so each position is scrolled into view before its
            // view holder is fetched.
            rows.scrollToPosition(position);
            TestHost.idle();
            rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        }
        select.getView().findViewById(R.id.item_done).performClick();
        TestHost.idle();
        return CutterTest.top(main) instanceof MergerFragment ? (MergerFragment) CutterTest.top(main) : null;
    }

    static void touch(RecyclerView list, int action, float x, float y) {
        // Down time and event time are the same instant, and the events go straight to the
        // RecyclerView so its ItemTouchHelper sees the gesture.
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    static void save(MergerFragment merger) {
        ((Toolbar) merger.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.item_ads, 0);
    }

    @Test
    public void selectionNeedsOneToFiveSongs() {
        assertEquals(null, select());
        assertEquals(main.getString(R.string.please_choose_file), TestHost.lastToast());
        // A rejected selection leaves the picker on top, so it is popped before choosing again.
        main.getSupportFragmentManager().popBackStackImmediate();
        assertEquals(null, select(0, 1, 2, 3, 4, 5));
        assertEquals("Please Select Only 5 audios", TestHost.lastToast());
    }

    @Test
    public void dragReordersAndTheMergeFollowsTheShownOrder() throws Exception {
        MergerFragment merger = select(0, 1);
        RecyclerView list = merger.getView().findViewById(R.id.rv_audio);
        assertEquals(Arrays.asList("A three", "B two"), Arrays.asList(merger.songs.get(0).getNameAudio(), merger.songs.get(1).getNameAudio()));

        View second = list.findViewHolderForAdapterPosition(1).itemView;
        View handle = second.findViewById(R.id.iv_sort);
        // The press starts on the drag handle's horizontal centre and the row's vertical centre.
        float x = handle.getLeft() + handle.getWidth() / 2f;
        float y = second.getTop() + second.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        // Ten moves of a fifth of a row height each carry the finger two rows up, from y - 0.2h to
        // y - 2h, past the first row's slot.
        for (int step = 1; step <= 10; step++) {
            touch(list, MotionEvent.ACTION_MOVE, x, y - step * second.getHeight() / 5f);
        }
        touch(list, MotionEvent.ACTION_UP, x, y - 2 * second.getHeight());
        TestHost.idle();
        assertEquals("B two", merger.songs.get(0).getNameAudio());

        save(merger);
        EditText name = merger.dialog.findViewById(R.id.edt_name_file);
        // The suggested name is MM_ followed by eight digits, an underscore and six digits.
        assertTrue(name.getText().toString().matches("MM_\\d{8}_\\d{6}"));
        name.setText("merged");
        merger.dialog.findViewById(R.id.btn_local_ok).performClick();
        Dialog progress = merger.progressDialog;
        assertEquals("Merging...", ((TextView) progress.findViewById(R.id.textTitle)).getText().toString());
        // The concat list is read while the progress dialog is still up; each line is "file
        // '<path>'", in the order shown after the drag.
        List<String> order = Files.readAllLines(new File(Constants.tempDir, "video.txt").toPath());
        assertEquals(Arrays.asList("file '" + two + "'", "file '" + three + "'"), order);
        TestHost.waitUntil(() -> !progress.isShowing());
        File merged = TestHost.music("MusicEditor/Merger/merged.mp3");
        // The two songs of 2 s and 3 s give about 5 s.
        assertEquals(5.0, Double.parseDouble(TestHost.probe(merged)[2].replace("duration=", "")), 0.2);
        assertEquals("merged.mp3", TestHost.page(StartTest.studio(main), "Merger").audioList.get(0).getNameAudio());

        main.getSupportFragmentManager().popBackStackImmediate();
        // The second selection reuses "merged", then tries an empty name; each save reopens the
        // name dialog.
        merger = select(0, 1);
        save(merger);
        ((EditText) merger.dialog.findViewById(R.id.edt_name_file)).setText("merged");
        merger.dialog.findViewById(R.id.btn_local_ok).performClick();
        assertEquals(main.getString(R.string.name_file_exist), TestHost.lastToast());
        save(merger);
        ((EditText) merger.dialog.findViewById(R.id.edt_name_file)).setText("");
        merger.dialog.findViewById(R.id.btn_local_ok).performClick();
        assertEquals(main.getString(R.string.file_name_empty), TestHost.lastToast());

        save(merger);
        ((EditText) merger.dialog.findViewById(R.id.edt_name_file)).setText("stopped");
        merger.dialog.findViewById(R.id.btn_local_ok).performClick();
        // btnPositive on the progress dialog cancels the merge, and no stopped.mp3 may remain
        // afterwards.
        merger.progressDialog.findViewById(R.id.btnPositive).performClick();
        assertFalse(merger.progressDialog.isShowing());
        Thread.sleep(300);
        TestHost.idle();
        assertFalse(TestHost.music("MusicEditor/Merger/stopped.mp3").exists());
    }

    @Test
    public void aSwipedAwaySongLeavesTooFewToMerge() {
        MergerFragment merger = select(0, 1);
        RecyclerView list = merger.getView().findViewById(R.id.rv_audio);
        // Calling the swipe callback directly removes row 0 ("A three") without a touch gesture.
        merger.swipeCallback.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.START);
        TestHost.idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("B two", merger.songs.get(0).getNameAudio());
        save(merger);
        // With one song left, saving shows an alert whose message is the you_need_to_have text.
        assertEquals(main.getString(R.string.you_need_to_have), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
