/*
 * Lists the audio files of one folder in a RecyclerView and lets the user make one the default
 * ringtone or rename its MediaStore entry. initViews reads the folder from the arguments, loads it
 * through AudioUtils, keeps an unreversed copy in originalList for searching and shows the
 * reversed list; refreshList repeats this later. One receiver handles two broadcasts, and one of
 * them resets the checkbox selection state and ends the action mode. setAsRingtone copies the file
 * into a ringtone folder, finds or inserts its MediaStore row and needs write-settings access
 * before it changes the ringtone.
 */
package app.audio.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.view.ActionMode;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.MusicListAdapter;
import app.audio.utils.AudioUtils;

import com.dormetix.musiceditor.R;
import com.dormetix.musiceditor.activity.MainActivity;
import com.dormetix.musiceditor.model.MusicEntity;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class SavedAudioFragment extends BaseFragment implements MusicListAdapter.MusicListListener {

    public TextView emptyText;
    /**
     * refreshList dismisses it only when non-null; showResultDialog dismisses it before showing
     * its result, so it must be set by then.
     */
    public BottomSheetDialog progressDialog;
    public EditText nameEditText;
    public MainActivity mainActivity;
    /**
     * Shown list in reversed AudioUtils order; adapter positions from onItemChecked and
     * pendingPosition index into it.
     */
    public List<MusicEntity> audioList = new ArrayList<>();
    /**
     * Unreversed snapshot of the folder; SearchQueryListener filters from it, so each search
     * starts from the full list, not from a previous result.
     */
    public List<MusicEntity> originalList = new ArrayList<>();
    public String folder;
    public MusicListAdapter adapter;
    public AlertDialog alertDialog;
    /**
     * Index into audioList that onRequestPermissionsResult hands to setAsRingtone once request
     * code 1 is granted.
     */
    public int pendingPosition;
    public static String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    public void initViews() {
        // The folder comes from getArguments() under "studio_fragment", so newInstance callers must put it in
        // the bundle.
        folder = getArguments().getString("studio_fragment");
        // Clearing both lists first keeps a repeated call from doubling the entries.
        audioList.clear();
        audioList.addAll(AudioUtils.getAudioFiles(m(), folder));
        originalList.clear();
        originalList.addAll(audioList);
        // originalList is filled before the reverse, so it keeps the AudioUtils order while the
        // screen shows it backwards, e.g. files [a, b, c] appear as c, b, a.
        Collections.reverse(audioList);
        adapter = new MusicListAdapter(audioList, this, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(m());
        RecyclerView recyclerView = (RecyclerView) findView(R.id.rv_audio);
        emptyText = (TextView) findView(R.id.tv_no_file);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // 1 is DividerItemDecoration's vertical orientation, matching the default vertical
        // LinearLayoutManager.
        recyclerView.addItemDecoration(new DividerItemDecoration(m(), 1));
        // Both actions reach the same receiver; the single unregisterReceiver call in
        // onDestroyView removes both registrations.
        m().registerReceiver(updateReceiver, new IntentFilter("update_list_studio"));
        m().registerReceiver(updateReceiver, new IntentFilter("clear_action_mode"));
        // emptyText is looked up above, so this call must stay after findView.
        updateEmptyView();
    }

    /**
     * The list-update action does nothing here; the other action clears checkedItems,
     * checkedCount, allSelected and isActionMode, unticks every entity and finishes the action
     * mode.
     */
    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                if ("update_list_studio".equals(intent.getAction())) {
                    // list updates need no action here
                } else if ("clear_action_mode".endsWith(intent.getAction())) {
                    // With no action mode open, the selection fields are left as they are.
                    if (actionMode != null) {
                        isActionMode = false;
                        allSelected = false;
                        checkedCount = 0;
                        if (checkedItems != null) {
                            checkedItems.clear();
                        }
                        for (MusicEntity data : audioList) {
                            data.setCheck(false);
                        }
                        // One full refresh redraws every checkbox after the loop cleared the
                        // entity flags.
                        adapter.notifyDataSetChanged();
                        actionMode.finish();

                    }

                }
            }

        }
    };

    /**
     * Shows the no-files text only when audioList is empty, so it must run after every change to
     * that list.
     */
    public final void updateEmptyView() {
        if (audioList.size() > 0) {
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_saved_audio, container, false);
    }

    /**
     * The dialog is kept in alertDialog so CancelDialogListener and DialogDismissListener can
     * close it; a later call replaces the reference.
     */
    public final void showCustomDialog(View contentView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(j(), R.style.AppCompatAlertDialogStyle);
        builder.setView(contentView);
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Creates dst's parent folders and the file, then copies the whole source in one transferFrom
     * call; FileOutputStream truncates an existing dst first. Both channels close in finally, and
     * the IOException still reaches the caller.
     */
    public static void copyFile(File src, File dst) throws IOException {
        FileChannel inChannel = null, outChannel = null;

        if (!dst.getParentFile().exists())
            dst.getParentFile().mkdirs();
        if (!dst.exists())
            dst.createNewFile();
        try {
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } finally {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
    }

    /**
     * Arguments set here persist when the system recreates the fragment.
     */
    public static SavedAudioFragment newInstance(Bundle bundle) {
        SavedAudioFragment savedAudioFragment = new SavedAudioFragment();
        savedAudioFragment.setArguments(bundle);
        return savedAudioFragment;
    }

    /**
     * Copies the file into Music/Ringtones on mounted external storage, or into the app cache
     * otherwise, asks the media scanner to index it, then looks for a MediaStore row with that
     * path already flagged as ringtone. A found row's URI is reused; otherwise a new row is
     * inserted. On API 23+ without write-settings access it opens the settings page and returns
     * without changing the ringtone.
     */
    public final void setAsRingtone(MusicEntity data) {

        ContentValues values = new ContentValues();
        boolean mounted = false;
        // k is the source; f below is the copy in the ringtone folder, named by getNameAudio.
        File k = new File(data.getPath());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mounted = true;

        }

        // if file doesn't exists, then create it
        boolean createFile = false;
        File ringtonePath = null;
        if (mounted) {
            ringtonePath = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_MUSIC), "Ringtones");
        } else {
            ringtonePath = j().getCacheDir();
        }

        if (!ringtonePath.exists()) {
            ringtonePath.mkdirs();
        }

        File f = new File(ringtonePath, data.getNameAudio());

        // A copy is made only when f is absent, so an existing file of the same name in the folder
        // is used unchanged.
        if (!f.exists()) {
            createFile = true;

            try {
                // createFile is already true, so even if this fails copyFile still runs and
                // creates the file itself.
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (createFile) {
            try {
                copyFile(k, f);
            } catch (Exception e) {
                // Any copy failure ends the method after the toast, before MediaStore is touched.
                e.printStackTrace();
                // The empty copy goes, so that a later try copies again
                f.delete();
                Toast.makeText(j(), E(R.string.alert_title_failure), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Asks the media scanner to index the copy so MediaStore can hold a row for it.
        j().sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(f)));

        // Raw MediaStore column names: _data holds the file path and _id the row id.
        String MEDIA_DATA = "_data";
        String MEDIA_ID = "_id";
        String MEDIA_IS_RINGTONE = "is_ringtone";

        // The % on both sides match any stored path containing f's path, e.g. both
        // /x/Ringtones/a.mp3 and /x/Ringtones/a.mp3.bak.
        String where = MEDIA_DATA + " like ?";
        String[] whereArgs = new String[]{"%" + f.getAbsolutePath() + "%"};

        String[] projection = new String[]{MEDIA_DATA, MEDIA_ID,
                MEDIA_IS_RINGTONE};

        Cursor c = j().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, where, whereArgs, null);

        Uri finalMediaUri = null;
        boolean isRingtone = false;
        if (c != null) {
            int idIndex = c.getColumnIndex(MEDIA_ID);
            int dataIndex = c.getColumnIndex(MEDIA_DATA);
            int isRingtoneIndex = c.getColumnIndex(MEDIA_IS_RINGTONE);
            // If several rows match, the last one with is_ringtone "1" decides finalMediaUri;
            // unflagged rows are skipped.
            while (c.moveToNext()) {
                String currentRingtone = c.getString(dataIndex);
                String ringtone = null;
                if (c.getString(isRingtoneIndex) != null) {
                    ringtone = c.getString(isRingtoneIndex);
                }
                Uri base;
                if (ringtone != null && ringtone.equals("1")) {
                    isRingtone = true;
                    // The content URI for the row's own path with its _id appended addresses that
                    // single row.
                    base = MediaStore.Audio.Media.getContentUriForPath(currentRingtone);
                    finalMediaUri = Uri.withAppendedPath(base,
                            c.getString(idIndex));
                }
            }
            c.close();
        }

        if (!isRingtone) {

            String filePath = f.getAbsolutePath();
            // extension without the separator
            String ext;
            if (filePath == null) {
                ext = null;
            } else {
                // ext is the text after the file name's last dot, or "" without one, e.g.
                // /x/Ringtones/song.m4a gives "m4a".
                int extensionIndex = FilenameUtils.indexOfExtension(filePath);
                if (extensionIndex == -1) {
                    ext = "";
                } else {
                    ext = filePath.substring(extensionIndex + 1);
                }
            }
            // Unlisted extensions keep audio/mpeg; matching is case-sensitive, so "WAV" also gets
            // audio/mpeg.
            String audioType = "audio/mpeg";
            if (ext.equals("mp3"))
                audioType = "audio/mpeg";
            else if (ext.equals("wav"))
                audioType = "audio/wav";
            else if (ext.equals("m4a"))
                audioType = "audio/mp4";
            else if (ext.equals("aac"))
                audioType = "audio/aac";


            values.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, data.getNameAudio());
            values.put(MediaStore.Audio.Media.SIZE, f.length());
            values.put(MediaStore.Audio.Media.MIME_TYPE, audioType);
            // The new row is flagged as a ringtone and not as music.
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);

            // Insert it into the database
            Uri uri = j().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            // From API 23 changing the default ringtone needs the write-settings grant; without it
            // the user is sent to the settings page and must start again after granting.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                boolean settingsCanWrite = Settings.System.canWrite(j());
                String TAG = "setting";
                Log.d(TAG, "Can Write Settings: " + settingsCanWrite);
                if (!settingsCanWrite) {
                    Intent changeSettingsIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    // The package: URI opens the page for this app only.
                    changeSettingsIntent.setData(Uri.parse("package:" + j().getPackageName()));
                    changeSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(changeSettingsIntent);
                    return;
                } else {
                    RingtoneManager.setActualDefaultRingtoneUri(j(), RingtoneManager.TYPE_RINGTONE, uri);
                }
            } else {
                // Below API 23 the new URI is written with no runtime check.
                RingtoneManager.setActualDefaultRingtoneUri(j(), RingtoneManager.TYPE_RINGTONE, uri);
            }

        } else {
            // A flagged row already exists: its URI goes through the same write-settings check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean settingsCanWrite = Settings.System.canWrite(j());
                String TAG = "setting";
                Log.d(TAG, "Can Write Settings: " + settingsCanWrite);
                if (!settingsCanWrite) {
                    Intent changeSettingsIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    changeSettingsIntent.setData(Uri.parse("package:" + j().getPackageName()));
                    changeSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(changeSettingsIntent);
                    return;
                } else {
                    RingtoneManager.setActualDefaultRingtoneUri(j(), RingtoneManager.TYPE_RINGTONE,
                            finalMediaUri);
                }

            } else {
                RingtoneManager.setActualDefaultRingtoneUri(j(), RingtoneManager.TYPE_RINGTONE,
                        finalMediaUri);
                // This branch returns before the success dialog, so below API 23 no message is
                // shown.
                return;
            }
        }
        // Reached after a new row is set on any API level, or an existing row on API 23+.
        showResultDialog(("Success"), "Ringtone set successfully");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // An empty grantResults, as when the request is interrupted, counts as denied.
            boolean ttsRecognized = grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (ttsRecognized == true)

            {
                // pendingPosition must still be a valid index into audioList when the answer
                // arrives.
                setAsRingtone(audioList.get(pendingPosition));
                System.out.println("Permission Granted......");
            } else

            {
                System.out.println("Permission not Granted.........");
            }
        }
    }


    /**
     * Reloads the folder as initViews does but keeps the existing adapter and notifies it; it uses
     * j(), so the fragment must still be attached to its activity.
     */
    public final void refreshList() {
        audioList.clear();
        audioList.addAll(AudioUtils.getAudioFiles(j(), folder));
        originalList.clear();
        originalList.addAll(audioList);
        Collections.reverse(audioList);
        adapter.notifyDataSetChanged();
        AudioUtils.refreshMedia(j());
        AppCompatDialog progressDialog = this.progressDialog;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        updateEmptyView();
    }

    /**
     * Shows a one-button result dialog with a banner from MainActivity.loadBanner, so the host
     * activity must be a MainActivity.
     */
    public final void showResultDialog(String header, String message) {
        progressDialog.dismiss();
        final Dialog dialog = new Dialog(j(), R.style.UploadDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_layout);
        // Not cancelable, so back presses leave it open and only the OK button closes it.
        dialog.setCancelable(false);
        dialog.show();
        TextView title = dialog.findViewById(R.id.textTitle);
        TextView description = dialog.findViewById(R.id.textDesc);
        CardView cvNegative = dialog.findViewById(R.id.cvNegative);
        TextView btnNegative = dialog.findViewById(R.id.btnNegative);
        TextView btnPositive = dialog.findViewById(R.id.btnPositive);
        LinearLayout linearAdsBanner = dialog.findViewById(R.id.linearAdsBanner);
        ((MainActivity) j()).loadBanner(linearAdsBanner, j());
        // The negative button and its card are hidden, leaving OK as the visible button.
        cvNegative.setVisibility(View.GONE);
        btnNegative.setVisibility(View.GONE);
        title.setText(header);
        description.setText(message);

        btnPositive.setText(A().getString(R.string.ok));
        btnNegative.setText(A().getString(R.string.no));


        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Unregistering a receiver that was never registered, e.g. when initViews did not run, throws
     * IllegalArgumentException, so the exception is caught and logged.
     */
    @Override
    public void onDestroyView() {
        try {
            m().unregisterReceiver(updateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    /**
     * Keeps checkedItems and checkedCount in step with a row checkbox; the contains checks turn
     * repeated events for the same state into no-ops, e.g. two ticks of one row still count 1.
     * view must be a CheckBox and position an index into audioList.
     */
    public void onItemChecked(View view, int position) {
        if (((CheckBox) view).isChecked()) {
            if (checkedItems.contains(audioList.get(position)))
                return;
            checkedItems.add(audioList.get(position));
            checkedCount++;
        } else {
            if (!checkedItems.contains(audioList.get(position)))
                return;
            checkedItems.remove(audioList.get(position));
            checkedCount--;
        }
        // actionMode must be non-null here, since updateCheckedCount sets its title.
        updateCheckedCount();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // BaseFragment's onAttach ran first and stored the context; a host other than MainActivity
        // throws ClassCastException.
        mainActivity = (MainActivity) context;
    }

    /**
     * Edits the MediaStore row whose _data equals the file's path: the title becomes name and the
     * path gets name in place of its file name. No file is moved here; afterwards the scanner is
     * asked to rescan the old path.
     */
    public final void renameAudio(String name, MusicEntity data) {

        ContentResolver resolver = j().getContentResolver();
        String where = android.provider.MediaStore.Audio.Media.DATA + " = ?";
        String[] selectionArgs = {data.getPath()};
        Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, where, selectionArgs, null);

        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Audio.Media.TITLE, name);
        // String.replace swaps every occurrence of the old file name in the path, e.g.
        // /x/Trim/a.mp3 with name "b.mp3" becomes /x/Trim/b.mp3.
        contentValues.put(MediaStore.Audio.Media.DATA, data.getPath().replace(new File(data.getPath()).getName(), name));
        File from = new File(data.getPath());

        try {
            // The updated row count is only logged.
            int updCount = resolver.update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, contentValues, where, new String[]{from.getAbsolutePath()});
            Log.e("UPDATE", updCount + "");
            j().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(from)));

        } catch (Exception ex) {
            Toast.makeText(j(), E(R.string.fail_rename), Toast.LENGTH_SHORT).show();
        }

        if (cursor != null)
            cursor.close();
    }

    /*=============================ACTION MODE============================*/

    public ActionMode actionMode = null;
    /**
     * Selection state shared by onItemChecked, updateCheckedCount and the clear_action_mode
     * receiver, which resets all of it.
     */
    public boolean isActionMode = false;
    public int checkedCount = 0;
    public boolean allSelected = false;
    /**
     * Entities ticked right now; checkedCount follows its size through onItemChecked.
     */
    public List<MusicEntity> checkedItems = new ArrayList<>();

    /**
     * Writes checkedCount as the action mode title, e.g. three ticked rows give "3".
     */
    public final void updateCheckedCount() {
        String string = checkedCount == 0 ? "0" : checkedCount + "";
        actionMode.setTitle(string);
    }

}
