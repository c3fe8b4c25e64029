/*
 * Confirms deletion of a single audio file: closes the dialog, deletes the entity's file, passes
 * its path to AudioUtils.scanFile, then has the owning fragment reload its list.
 */
package app.audio.ui;

import android.app.Dialog;
import android.view.View;

import com.dormetix.musiceditor.model.MusicEntity;

import app.audio.utils.AudioUtils;

import java.io.File;

public class DeleteConfirmListener implements View.OnClickListener
{
    public final SavedAudioFragment owner;
    public final Dialog dialog;
    public final MusicEntity entity;

    @Override
    public void onClick(View paramView)
    {
        this.dialog.dismiss();
        new File(this.entity.getPath()).delete();
        // Scan and refresh run after the delete, so both see the path once the file is gone.
        AudioUtils.scanFile(this.owner.m(), this.entity.getPath());
        this.owner.refreshList();
    }

    public DeleteConfirmListener(SavedAudioFragment paramSavedAudioFragment, Dialog paramDialog, MusicEntity paramMusicEntity)
    {
        this.owner = paramSavedAudioFragment;
        this.dialog = paramDialog;
        this.entity = paramMusicEntity;
    }
}
