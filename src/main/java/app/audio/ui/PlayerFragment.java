/*
 * Builds a MediaPlayer for the MusicEntity passed as an argument and wires play/pause and the seek
 * bar. A 500 ms Handler loop copies the player position to the seek bar and the start-time label.
 * The loop is posted when playback starts and removed on completion and on dismiss.
 * togglePlayback, onPlaybackCompleted, the seek listener and the two listener objects given this
 * fragment all share mediaPlayer and the static playerState.
 */
package app.audio.ui;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.dormetix.musiceditor.R;
import com.dormetix.musiceditor.model.MusicEntity;

import java.io.IOException;

import app.audio.utils.AudioUtils;

/**
 * Plays one saved file ("recording_item") with play/pause and a seek bar; the player is released
 * when the dialog goes.
 */
public class PlayerFragment extends DialogFragment implements SeekBar.OnSeekBarChangeListener {
    public static final int STATE_STOPPED = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;
    /**
     * Static, so every instance shares it and it outlives the dialog; onDismiss puts it back to
     * STATE_STOPPED.
     */
    public static int playerState = STATE_STOPPED;

    public MediaPlayer mediaPlayer;
    public ImageView playImage;
    public SeekBar seekBar;
    public TextView positionText;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // A null player means onDismiss has released it, so the loop ends without rescheduling
            // itself.
            if (mediaPlayer == null) {
                return;
            }
            seekBar.setProgress(mediaPlayer.getCurrentPosition());
            positionText.setText(AudioUtils.formatDuration(mediaPlayer.getCurrentPosition()));
            // Reposts itself every 500 ms until removeCallbacks runs or the player is gone.
            handler.postDelayed(this, 500);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_player, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The arguments must hold a MusicEntity under "recording_item". Its duration string is
        // parsed as milliseconds for the end-time label.
        MusicEntity entity = getArguments().getParcelable("recording_item");
        ((TextView) view.findViewById(R.id.tv_song)).setText(entity.getNameAudio());
        ((TextView) view.findViewById(R.id.tv_end_time)).setText(AudioUtils.formatDuration(Long.parseLong(entity.getDuration())));
        positionText = view.findViewById(R.id.tv_start_time);
        positionText.setText(AudioUtils.formatDuration(0));
        seekBar = view.findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        playImage = view.findViewById(R.id.iv_play);
        playImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(entity.getPath());
            mediaPlayer.setOnPreparedListener(new PlayerPreparedListener2(this));
            mediaPlayer.setOnCompletionListener(new CompletionListener(this));
            // prepare is synchronous, so getDuration right after it is valid. It sets the seek bar
            // range in milliseconds, the same unit as getCurrentPosition in the loop.
            mediaPlayer.prepare();
            seekBar.setMax(mediaPlayer.getDuration());
            // The state is set to playing here, so the first tap on the play image takes the pause
            // branch.
            playerState = STATE_PLAYING;
            handler.post(progressRunnable);
        } catch (IOException e) {
            Toast.makeText(getContext(), R.string.can_not_play_this_file, Toast.LENGTH_SHORT).show();
            dismiss();
        }
    }

    public void togglePlayback() {
        // Any state but playing, including stopped after completion, starts the player and posts
        // the position loop again.
        if (playerState == STATE_PLAYING) {
            mediaPlayer.pause();
            playerState = STATE_PAUSED;
            playImage.setImageResource(R.drawable.ic_play_arrow_black_24dp);
        } else {
            mediaPlayer.start();
            playerState = STATE_PLAYING;
            playImage.setImageResource(R.drawable.ic_pause_black_24dp);
            handler.post(progressRunnable);
        }
    }

    /**
     * At the end of the file the player goes back to its start, ready to play again.
     */
    public void onPlaybackCompleted() {
        playerState = STATE_STOPPED;
        // The loop is removed here; the next start in togglePlayback posts it again.
        handler.removeCallbacks(progressRunnable);
        mediaPlayer.seekTo(0);
        seekBar.setProgress(0);
        positionText.setText(AudioUtils.formatDuration(0));
        playImage.setImageResource(R.drawable.ic_play_arrow_black_24dp);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The loop is removed before release so it cannot read a released player. Nulling the
        // field lets the loop and the seek listener see it is gone.
        handler.removeCallbacks(progressRunnable);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playerState = STATE_STOPPED;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user seek. Progress set by the loop arrives with fromUser false, so it
        // is not fed back into the player.
        if (fromUser && mediaPlayer != null) {
            mediaPlayer.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
