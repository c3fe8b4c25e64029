/*
 * Shows a details dialog for the list row at pendingPosition, listing title, size, modified date,
 * path and duration, each prefixed by a localized label. The view is inflated, handed to the
 * fragment's showCustomDialog and then filled in; its Yes button gets CancelDialogListener, and
 * the fragment's progressDialog is dismissed at the end.
 */
package app.audio.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dormetix.musiceditor.R;
import com.dormetix.musiceditor.model.MusicEntity;

import app.audio.utils.AudioUtils;

public class DetailClickListener implements View.OnClickListener {
    public final SavedAudioFragment fragment;

    public DetailClickListener(SavedAudioFragment savedAudioFragment) {
        this.fragment = savedAudioFragment;
    }

    @Override
    public void onClick(View v) {
        SavedAudioFragment fragment = this.fragment;
        MusicEntity audioModel = fragment.audioList.get(fragment.pendingPosition);
        View dialogView = LayoutInflater.from(fragment.m()).inflate(R.layout.dialog_detail, null);
        // The dialog is shown before its fields are set, but the TextViews below are found on this
        // same inflated view, so the text set on them still appears.
        fragment.showCustomDialog(dialogView);

        Button yesButton = dialogView.findViewById(R.id.btn_yes_detail);
        yesButton.setOnClickListener(new CancelDialogListener(fragment));

        TextView tvSize = dialogView.findViewById(R.id.tvSize);
        TextView tvTitle = dialogView.findViewById(R.id.tvTitle);
        TextView tvFilePath = dialogView.findViewById(R.id.tvFilePath);
        TextView tvDuaration = dialogView.findViewById(R.id.tvDuaration);
        TextView tvDateTime = dialogView.findViewById(R.id.tvDateTime);

        tvTitle.setText(fragment.A().getString(R.string.title_audio) + ": " + audioModel.getNameAudio());
        tvSize.setText(fragment.E(R.string.size) + ": " + AudioUtils.formatSize(audioModel.getSize()));
        // The pattern uses HH, a 24-hour clock, so 14:05:09 is not read as 02:05:09.
        tvDateTime.setText(fragment.E(R.string.date_time) + ": " + AudioUtils.formatDate(String.valueOf(audioModel.getDateModifier()), "dd/MM/yyyy HH:mm:ss"));
        tvFilePath.setText(fragment.A().getString(R.string.path) + ": " + audioModel.getPath());
        // getDuration returns a String that is parsed as a long; a non-numeric value throws
        // NumberFormatException before the progress dialog is dismissed.
        tvDuaration.setText(fragment.A().getString(R.string.duration) + ": " + AudioUtils.formatDuration(Long.parseLong(audioModel.getDuration())));
        fragment.progressDialog.dismiss();
    }
}
