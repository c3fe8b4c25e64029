/*
 * When playback ends, cleanup is handed to the fragment's releasePlayer; the MediaPlayer argument
 * is not used directly.
 */
package app.audio.ui;

import android.media.MediaPlayer;

public class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final ConvertFragment fragment;

    public PlaybackCompletionListener(ConvertFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        ConvertFragment fragment = this.fragment;
        int i = ConvertFragment.INDEX_NONE;
        fragment.releasePlayer();
    }
}
