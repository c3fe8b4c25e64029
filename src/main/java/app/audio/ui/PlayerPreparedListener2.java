/*
 * When preparation finishes, starts the fragment's own mediaPlayer field rather than the player
 * passed to the callback.
 */
package app.audio.ui;

import android.media.MediaPlayer;

public class PlayerPreparedListener2 implements MediaPlayer.OnPreparedListener {
    public final PlayerFragment player;
    public PlayerPreparedListener2(PlayerFragment player) {
        this.player = player;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        player.mediaPlayer.start();
    }
}
