/*
 * Handles the converter's save menu item: it pauses any playing preview, refuses to proceed while
 * RecordService is running, and otherwise shows the file-name dialog.
 */
package app.audio.ui;

import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.dormetix.musiceditor.R;
import com.dormetix.musiceditor.service.RecordService;

import app.audio.utils.AudioUtils;
import app.ads.AdsUtils;

public class SaveMenuListener implements MenuItem.OnMenuItemClickListener
{
    public final ConvertFragment fragment;

    @Override
    public boolean onMenuItemClick(MenuItem paramMenuItem)
    {
        MediaPlayer mediaPlayer = fragment.mediaPlayer;
        // Pausing, not releasing, keeps the player and its position for later; only the icon is
        // switched back to play.
        if ((mediaPlayer != null) && (mediaPlayer.isPlaying()))
        {
            fragment.mediaPlayer.pause();
            fragment.playImage.setImageResource(R.drawable.ic_play_arrow_black_24dp);
        }
        ConvertFragment fragment = this.fragment;
        // While a recording service runs, a toast explains that converting is blocked and no
        // dialog opens.
        if (AudioUtils.isServiceRunning(RecordService.class, fragment.m()))
            Toast.makeText(fragment.m(), fragment.E(R.string.reocording_can_not_convert), Toast.LENGTH_SHORT).show();
        else
        {
            View view =
                    LayoutInflater.from(fragment.m()).inflate(R.layout.dialog_save_file, null);
            fragment.saveDialogBuilder = new AlertDialog.Builder(fragment.j());
            fragment.saveDialogBuilder.setView(view);
            // The created dialog is stored on the fragment, so ConvertFragment.cleanUp can dismiss
            // it later.
            fragment.alertDialog = fragment.saveDialogBuilder.create();
            fragment.alertDialog.show();
            // OK and Cancel get their own listeners, each bound to the same fragment.
            view.findViewById(R.id.btn_local_ok).setOnClickListener(new ConvertClickListener(fragment));
            view.findViewById(R.id.btn_local_cancel).setOnClickListener(new ResetClickListener(fragment));
            fragment.fileNameEdit = (EditText) view.findViewById(R.id.edt_name_file);
            // Default name is "MC_" plus the current timestamp, 3 plus 15 characters for 18 in
            // all, with no extension added here.
            fragment.fileNameEdit.setText(AdsUtils.newStringBuilder("MC_").append(fragment.dateFormat.format(System
                    .currentTimeMillis())).toString());
        }
        return true;
    }

    public SaveMenuListener(ConvertFragment paramConvertFragment)
    {
        this.fragment = paramConvertFragment;
    }
}
