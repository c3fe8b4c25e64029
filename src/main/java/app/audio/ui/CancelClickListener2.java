/*
 * Handles the Cancel button of the merge progress dialog. It marks the merge as cancelled and
 * stops the running command if there is one. It then deletes the partial output file and closes
 * the dialog.
 */
package app.audio.ui;

import android.view.View;

import app.audio.ffmpeg.FfmpegCommand;
import app.audio.ffmpeg.FfmpegCommandImpl;
import app.audio.ffmpeg.FfmpegManager;

import java.io.File;

public class CancelClickListener2 implements View.OnClickListener {
    public final MergerFragment owner;

    public CancelClickListener2(MergerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        MergerFragment fragment = this.owner;
        fragment.cancelled = true;
        FfmpegManager sessionHelper = fragment.sessionHelper;
        FfmpegCommand ffmpeg = fragment.processor;
        boolean running = true;
        // Cancel is sent only when a command handle exists and its process has not finished. A
        // null processor skips straight to deleting the output.
        if(ffmpeg == null || FfmpegManager.isFinished(((FfmpegCommandImpl)ffmpeg).process))
        {
            running = false;
        }

        if(running)
        {
            fragment.sessionHelper.cancel(fragment.processor);
        }

        (new File(fragment.outputFile)).delete();
        this.owner.progressDialog.dismiss();
    }
}
