/*
 * Handles the merger's save menu item. With at least two songs it shows a name dialog, prefilled
 * with MM_ plus the current time formatted by the owner's dateFormat. That dialog's OK button runs
 * MergeClickListener and its cancel button closes it. With fewer songs it shows an error dialog,
 * where yes leaves the screen and no just closes the dialog.
 */
package app.audio.ui;

import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.ads.AdsUtils;

import com.dormetix.musiceditor.R;

public class SaveClickListener implements MenuItem.OnMenuItemClickListener {
    public final MergerFragment owner;

    public SaveClickListener(MergerFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        MergerFragment fragment = this.owner;
        if(fragment.songs.size() >= 2)
        {
            View view = LayoutInflater.from(fragment.m()).inflate(R.layout.dialog_save_file, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.m());
            // The builder and dialog are stored on the fragment so MergeClickListener and
            // DismissClickListener2 can close this dialog later.
            fragment.dialogBuilder = builder;
            builder.setView(view);
            fragment.dialog = builder.create();
            fragment.dialog.show();
            view.findViewById(R.id.btn_local_ok).setOnClickListener(new MergeClickListener(fragment));
            view.findViewById(R.id.btn_local_cancel).setOnClickListener(new DismissClickListener2(fragment));
            fragment.nameEditText = (EditText)view.findViewById(R.id.edt_name_file);
            fragment.nameEditText.setText(AdsUtils.newStringBuilder("MM_").append(fragment.dateFormat.format(Long.valueOf(System.currentTimeMillis()))).toString());
        }
        else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.m(), R.style.AppCompatAlertDialogStyle);
            builder.setTitle(fragment.A().getString(R.string.error));
            builder.setMessage(fragment.E(R.string.you_need_to_have));
            builder.setPositiveButton(fragment.A().getString(R.string.yes), new ConfirmDialogListener(fragment));
            builder.setNegativeButton(fragment.A().getString(R.string.no), new DismissDialogListener(fragment));
            builder.create().show();
        }
        return true;
    }
}
