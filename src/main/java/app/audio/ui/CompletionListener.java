/*
 * Passes the end of MediaPlayer playback on to the owning player fragment's onPlaybackCompleted,
 * which receives nothing from the player itself.
 */
package app.audio.ui;

import android.media.MediaPlayer;

public class CompletionListener implements MediaPlayer.OnCompletionListener {
    public final PlayerFragment owner;

    public CompletionListener(PlayerFragment playerFragment) {
        this.owner = playerFragment;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        PlayerFragment fragment = this.owner;
        int state = PlayerFragment.playerState;
        fragment.onPlaybackCompleted();
    }
}
