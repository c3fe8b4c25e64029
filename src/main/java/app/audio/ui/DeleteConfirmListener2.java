/*
 * Confirm button of the multi-delete dialog in action mode: it deletes each checked file, passes
 * each path to AudioUtils.scanFile, then refreshes the saved list and checked count, notifies the
 * adapter and broadcasts "update_delete_audio". Whether or not anything was checked, it then
 * leaves selection mode and finishes the action mode.
 */
package app.audio.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.view.ActionMode;

import com.dormetix.musiceditor.model.MusicEntity;

import java.io.File;

import app.audio.utils.AudioUtils;

public class DeleteConfirmListener2 implements View.OnClickListener {
    public final SavedAudioFragment owner;
    public final Dialog dialog;
    public final ActionMode callback;

    public DeleteConfirmListener2(SavedAudioFragment owner, Dialog dialog, ActionMode callback) {
        this.owner = owner;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        SavedAudioFragment owner = this.owner;
        if (owner.checkedItems.size() != 0) {
            for(MusicEntity musicEntity: owner.checkedItems) {
                (new File(musicEntity.getPath())).delete();
                AudioUtils.scanFile(owner.m(), musicEntity.getPath());
                owner.checkedCount = owner.checkedCount - 1;
            }

            owner.refreshList();
            owner.updateCheckedCount();

            owner.adapter.notifyDataSetChanged();
            owner.mainActivity.sendBroadcast(new Intent("update_delete_audio"));
        }

        // This runs on both paths, so an empty selection still exits action mode.
        owner.isActionMode = false;
        owner.allSelected = false;
        owner.adapter.notifyDataSetChanged();
        callback.finish();
    }
}
