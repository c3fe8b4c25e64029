/*
 * Starts playback once preparation completes, using the fragment's mediaPlayer field rather than
 * the player passed in.
 */
package app.audio.ui;

import android.media.MediaPlayer;

public class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {
    public final ConvertFragment fragment;

    public PlayerPreparedListener(ConvertFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        fragment.mediaPlayer.start();
    }
}
