/*
 * Exercises the Studio's saved-audio pages on real tone files. setUp writes two Cutter files one
 * day apart and one Converter file with the host's ffmpeg, starts MainActivity without the splash
 * and taps Studio. cutter and rows locate the Cutter page and its RecyclerView, and option drives
 * one row's option sheet. Each test works through the list the page shows, then checks the files
 * on disk, the page's audioList and the intents or dialogs produced. Rows are ordered newest
 * first, so position 0 is newer.mp3 and position 1 is older.mp3 until something is deleted.
 */
package com.dormetix.musiceditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dormetix.musiceditor.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import app.audio.ui.PlayerFragment;
import app.audio.ui.SavedAudioFragment;
import app.audio.ui.StudioFragment;

@RunWith(RobolectricTestRunner.class)
public class StudioTest {
    MainActivity main;
    File older;
    File newer;

    @Before
    public void setUp() throws Exception {
        TestHost.prepare();
        // TestHost.tone turns the 2 s and 3 s lengths into 2000 and 3000 ms for the media shadows.
        // These values are what the rows show as 00:02 and 00:03, and they time the player's end.
        older = TestHost.tone(TestHost.music("MusicEditor/Cutter/older.mp3"), 2, 440);
        newer = TestHost.tone(TestHost.music("MusicEditor/Cutter/newer.mp3"), 3, 660);
        // The two times are 86,400,000 ms (one day) apart, so newer.mp3 sorts first and its row
        // date reads one day after older's.
        older.setLastModified(1699963200000L);
        newer.setLastModified(1700049600000L);
        // Converter gets one file and Merger none, so one page shows its list and the other shows
        // its empty text.
        TestHost.tone(TestHost.music("MusicEditor/Converter/converted.mp3"), 1, 440);
        main = TestHost.startMain();
        main.findViewById(R.id.linearStudio).performClick();
        // Idling lets the Studio fragment and its pager pages attach before any test looks them
        // up.
        TestHost.idle();
    }

    /**
     * Found by its folder ending in /Cutter, not by its pager position.
     */
    SavedAudioFragment cutter() {
        return TestHost.page(StartTest.studio(main), "Cutter");
    }

    RecyclerView rows() {
        return cutter().getView().findViewById(R.id.rv_audio);
    }

    /** Opens the row's option sheet and taps one option. */
    void option(int position, int id) {
        // Idle first so the row's holder is bound, because findViewHolderForAdapterPosition
        // returns null for an unbound position. The sheet's buttons are reached through the page's
        // progressDialog field, and the last idle runs whatever the tap posted.
        TestHost.idle();
        rows().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_more).performClick();
        cutter().progressDialog.findViewById(id).performClick();
        TestHost.idle();
    }

    @Test
    public void tabsListTheirFoldersNewestFirstAndSearchNarrowsThem() {
        StudioFragment studio = StartTest.studio(main);
        List<String> first = CutterTest.row(rows(), 0);
        assertEquals("newer.mp3", first.get(0));
        assertEquals("15/11/2023", first.get(1));
        // The size may carry decimals, while the duration and extension are fixed and separated by
        // two spaces. The actual text is passed as the assertion message, so a mismatch shows it.
        assertTrue(first.get(2), first.get(2).matches("[\\d.]+ KB  00:03  mp3"));
        assertEquals("older.mp3", CutterTest.row(rows(), 1).get(0));

        ViewPager pager = studio.getView().findViewById(R.id.viewPager);
        // Page 1 is selected because ViewPager's default offscreen limit of one then keeps both
        // neighbours alive, so the Merger and Converter pages can be inspected together.
        pager.setCurrentItem(1);
        TestHost.idle();
        assertEquals(View.VISIBLE, TestHost.page(studio, "Merger").emptyText.getVisibility());
        assertEquals(View.GONE, TestHost.page(studio, "Converter").emptyText.getVisibility());
        // Back to page 0, so the search below filters the Cutter list.
        pager.setCurrentItem(0);
        TestHost.idle();

        // Submitting "old" is expected to leave only older.mp3.
        studio.searchView.setQuery("old", true);
        TestHost.idle();
        assertEquals(1, rows().getAdapter().getItemCount());
        assertEquals("older.mp3", CutterTest.row(rows(), 0).get(0));
    }

    @Test
    public void tappingARowPlaysItUntilItsEnd() {
        // Row 1 is older.mp3, which is 2000 ms long; that length decides when playback ends below.
        rows().findViewHolderForAdapterPosition(1).itemView.performClick();
        TestHost.idle();
        PlayerFragment player = (PlayerFragment) main.getSupportFragmentManager().findFragmentByTag("dialog_playback");
        View view = player.getView();
        assertEquals("older.mp3", ((TextView) view.findViewById(R.id.tv_song)).getText().toString());
        assertTrue(player.mediaPlayer.isPlaying());
        ImageView play = view.findViewById(R.id.iv_play);
        // Each tap on iv_play toggles the player and swaps the icon between play and pause.
        play.performClick();
        assertFalse(player.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_play_arrow_black_24dp, ConverterTest.icon(play));
        play.performClick();
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_pause_black_24dp, ConverterTest.icon(play));

        // Three seconds of looper time pass older's 2000 ms, so the shadow player completes. The
        // fragment is then expected to report STATE_STOPPED in its static playerState, restore the
        // play icon and reset the start time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(PlayerFragment.STATE_STOPPED, PlayerFragment.playerState);
        assertEquals(R.drawable.ic_play_arrow_black_24dp, ConverterTest.icon(play));
        assertEquals("00:00", ((TextView) view.findViewById(R.id.tv_start_time)).getText().toString());
    }

    @Test
    public void optionsShareDeleteDescribeRenameSetAndOpenTheFile() {
        // The share goes out as a chooser. Its wrapped intent carries the file as a content URI
        // under the app package's authority, built from the file's path below the storage root.
        option(0, R.id.btn_share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.dormetix.musiceditor/external/Music/MusicEditor/Cutter/newer.mp3", shared.toString());

        option(0, R.id.btn_detail);
        // The details dialog is reached from one of its texts through getRootView, which gives the
        // common root of the sibling views.
        View details = cutter().alertDialog.findViewById(R.id.tvTitle).getRootView();
        assertEquals(Arrays.asList("Title: newer.mp3", "Duration: 00:03", "Path: " + newer.getAbsolutePath()),
                Arrays.asList(text(details, R.id.tvTitle), text(details, R.id.tvDuaration), text(details, R.id.tvFilePath)));
        // Only the start is checked, because a time follows the date.
        assertTrue(text(details, R.id.tvDateTime).startsWith("Date: 15/11/2023"));
        details.findViewById(R.id.btn_yes_detail).performClick();
        assertFalse(cutter().alertDialog.isShowing());

        // Rename runs on row 1, older.mp3, and the field is prefilled with the name without its
        // extension.
        option(1, R.id.btn_rename);
        AlertDialog rename = cutter().alertDialog;
        EditText name = rename.findViewById(R.id.edtRename);
        assertEquals("older", name.getText().toString());
        // "newer" clashes with the existing newer.mp3, so the extension is added before the
        // existence check. Next, a lone space counts as an empty name.
        name.setText("newer");
        rename.findViewById(R.id.btnYes).performClick();
        assertEquals(main.getString(R.string.name_file_exist), TestHost.lastToast());
        name.setText(" ");
        rename.findViewById(R.id.btnYes).performClick();
        assertEquals(main.getString(R.string.file_name_empty), TestHost.lastToast());
        // Moving the file away makes the rename fail. The dialog must stay open so the same name
        // can be retried once the file is back.
        File away = new File(older.getPath() + ".away");
        older.renameTo(away);
        name.setText("renamed");
        rename.findViewById(R.id.btnYes).performClick();
        assertEquals(main.getString(R.string.fail_rename), TestHost.lastToast());
        assertTrue(rename.isShowing());
        away.renameTo(older);
        rename.findViewById(R.id.btnYes).performClick();
        assertFalse(older.exists());
        assertTrue(TestHost.music("MusicEditor/Cutter/renamed.mp3").exists());
        // The renamed entry is expected at index 1 of audioList, the place older.mp3 had.
        assertEquals("renamed.mp3", cutter().audioList.get(1).getNameAudio());

        // WRITE_SETTINGS is granted and storage is denied, so the set option asks only for
        // WRITE_EXTERNAL_STORAGE.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        shadowOf(main.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        option(0, R.id.btn_set);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(asked.requestedPermissions));
        // Robolectric records permission requests but never answers them. The grant is therefore
        // made on the shadow, and the result is passed to the activity by hand with the recorded
        // request code.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        TestHost.idle();
        // The test expects three results: a copy under Music/Ringtones, that copy set as the
        // default ringtone, and a success dialog.
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE);
        assertNotNull(ringtone);
        assertTrue(TestHost.music("Ringtones/newer.mp3").exists());
        assertEquals("Ringtone set successfully", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.textDesc));

        option(0, R.id.btn_open_file);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("audio/mpeg", open.getType());

        // Deleting row 0, newer.mp3, leaves only renamed.mp3 in the list.
        option(0, R.id.btn_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        assertFalse(newer.exists());
        assertEquals(1, cutter().audioList.size());
    }

    @Test
    public void longPressSelectsRowsAndDeletesTheChecked() {
        // A long press on row 1 starts action mode with that row checked, so the title counts 1;
        // check all raises it to 2.
        rows().findViewHolderForAdapterPosition(1).itemView.performLongClick();
        TestHost.idle();
        SavedAudioFragment cutter = cutter();
        assertEquals("1", cutter.actionMode.getTitle().toString());
        cutter.actionMode.getMenu().performIdentifierAction(R.id.item_check_all, 0);
        assertEquals("2", cutter.actionMode.getTitle().toString());
        // item_delete asks for confirmation first. The files go only after its positive button,
        // and then the page shows its empty text and leaves action mode.
        cutter.actionMode.getMenu().performIdentifierAction(R.id.item_delete, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnPositive).performClick();
        TestHost.idle();
        assertFalse(older.exists());
        assertFalse(newer.exists());
        assertEquals(View.VISIBLE, cutter.emptyText.getVisibility());
        assertFalse(cutter.isActionMode);
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if root
     * has no view with that id.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
