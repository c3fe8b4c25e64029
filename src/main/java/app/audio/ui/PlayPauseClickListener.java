/*
 * Play/pause button for the source preview in ConvertFragment. The first click creates a
 * MediaPlayer on the audio's path, prepares it synchronously, sizes the seek bar to the track
 * duration and schedules the fragment's progressRunnable after 500 ms. Later clicks toggle between
 * pause and start and swap the icon. The player lives in fragment.mediaPlayer, and a null there
 * means nothing is loaded.
 */
package app.audio.ui;

import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dormetix.musiceditor.R;

import java.io.IOException;

public class PlayPauseClickListener implements View.OnClickListener {
    public final ConvertFragment fragment;

    public PlayPauseClickListener(ConvertFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        ImageView imageView;
        int ic;
        ConvertFragment fragment = this.fragment;

        // A null player marks the first click, or the first click after a failed load reset the
        // field to null.
        if (fragment.mediaPlayer == null) {
            fragment.mediaPlayer = new MediaPlayer();
            // The pause icon is set before loading; a failed load below puts the play icon back.
            fragment.playImage.setImageResource(R.drawable.ic_pause_black_24dp);

            try {
                fragment.mediaPlayer.setDataSource(fragment.audioEntity.getPath());
                fragment.mediaPlayer.prepare();
                fragment.mediaPlayer.setOnPreparedListener(new PlayerPreparedListener(fragment));
                fragment.mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(fragment));

                // MediaPlayer.getDuration is in milliseconds, so the seek bar's range is in
                // milliseconds too.
                fragment.seekBar.setMax(fragment.mediaPlayer.getDuration());

                // The Handler is created once and reused; made here, it binds to the calling
                // thread's looper, which is the UI thread for a click.
                if (fragment.handler == null) {
                    fragment.handler = new Handler();
                }

                fragment.handler.postDelayed(fragment.progressRunnable, 500);


            } catch (IOException ex) {
                Toast.makeText(fragment.m(), fragment.E(R.string.can_not_play_this_file), Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
                // Releasing the player and nulling the field lets the next click try a fresh load.
                fragment.mediaPlayer.release();
                fragment.mediaPlayer = null;
                fragment.playImage.setImageResource(R.drawable.ic_play_arrow_black_24dp);
            }
        } else {

            if (fragment.mediaPlayer.isPlaying()) {
                fragment.mediaPlayer.pause();
                imageView = fragment.playImage;
                ic = R.drawable.ic_play_arrow_black_24dp;
            } else {
                fragment.mediaPlayer.start();
                imageView = fragment.playImage;
                ic = R.drawable.ic_pause_black_24dp;
            }

            imageView.setImageResource(ic);
        }
    }
}
