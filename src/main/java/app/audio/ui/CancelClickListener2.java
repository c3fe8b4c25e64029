package app.audio.ui;

import android.view.View;

import app.ffmpeg.FfmpegCommand;
import app.ffmpeg.FfmpegManager;
import app.ffmpeg.FfmpegTask;

import java.io.File;

/**
 * Cancel button of the merge progress dialog.
 */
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
        // A null processor, or one whose handle passes the y check, is not cancelled.
        if(ffmpeg == null || b.q.x.a_2.y(((FfmpegTask)ffmpeg).handle))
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
