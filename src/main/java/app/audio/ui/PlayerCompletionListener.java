/*
 * Forwards the end of playback to the owning PlayerFragment's onPlaybackCompleted, ignoring which
 * MediaPlayer fired the event.
 */
package app.audio.ui;

import android.media.MediaPlayer;

public class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
    public final PlayerFragment fragment;

    public PlayerCompletionListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        PlayerFragment playerFragment = fragment;
        playerFragment.onPlaybackCompleted();
    }
}
