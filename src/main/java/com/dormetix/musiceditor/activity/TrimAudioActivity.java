/*
 * Progress on both bars is measured in milliseconds of the song, whose length is read once from
 * AudioUtils.getDuration. onProgressChanged keeps the start at or before the end. Playback runs
 * from the start and is cut off by a delayed stopAtEnd, and save hands the same range to
 * FfmpegManager. A non-null mediaPlayer marks playback as running, and stopPlayback is the one
 * place that releases it and cancels the pending stop.
 */
package com.dormetix.musiceditor.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dormetix.musiceditor.R;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import app.audio.ffmpeg.CommandCallback;
import app.audio.ffmpeg.FfmpegManager;
import app.audio.utils.AudioUtils;
import app.ui.dialog.SaveFileDialog;

/**
 * Cuts a part of the song in the "file_name" extra: the two bars choose its start and end, the play
 * button plays it, and save writes it to Music/MusicEditor/Cutter under the name SaveFileDialog
 * asks for. The result is RESULT_OK once the part is saved.
 */
public class TrimAudioActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
    public String path;
    public SeekBar startBar;
    public SeekBar endBar;
    public TextView startText;
    public TextView endText;
    public ImageView playImage;
    /**
     * Null whenever nothing is playing; the play button uses that to choose between starting and
     * stopping.
     */
    public MediaPlayer mediaPlayer;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted by playPart to end playback once the chosen part has played.
     */
    public final Runnable stopAtEnd = new Runnable() {
        @Override
        public void run() {
            stopPlayback();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trim_audio);
        path = getIntent().getStringExtra("file_name");
        // The duration becomes the range of both bars, so their progress values are milliseconds.
        int duration = (int) AudioUtils.getDuration(path);
        ((TextView) findViewById(R.id.tv_song)).setText(new File(path).getName());
        // The text views are found before the listeners are set, since setting the end bar's
        // progress below already calls onProgressChanged, which writes to both.
        startText = findViewById(R.id.tv_start_time);
        endText = findViewById(R.id.tv_end_time);
        startBar = findViewById(R.id.seek_start);
        endBar = findViewById(R.id.seek_end);
        startBar.setMax(duration);
        endBar.setMax(duration);
        startBar.setOnSeekBarChangeListener(this);
        endBar.setOnSeekBarChangeListener(this);
        // The end starts at the song's end, so by default the whole song is selected.
        endBar.setProgress(duration);
        onProgressChanged(startBar, 0, false);
        playImage = findViewById(R.id.iv_play);
        playImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer == null) {
                    playPart();
                } else {
                    stopPlayback();
                }
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler is on the main looper, so save runs on the UI thread when this
                // message is handled; its obj is read as the chosen name and trimmed of spaces.
                Message message = Message.obtain(new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        save(msg.obj.toString().trim());
                    }
                });
                new SaveFileDialog(TrimAudioActivity.this, new File(path).getName(), message).show();
            }
        });
    }

    /**
     * Keeps the start before the end and shows both times.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Dragging one bar past the other pushes the other along: with the end at 30000, moving
        // the start to 31000 sets the end to 31000 too. The nested setProgress calls this method
        // again, where the condition no longer holds, so the recursion stops there.
        if (seekBar == startBar && progress > endBar.getProgress()) {
            endBar.setProgress(progress);
        } else if (seekBar == endBar && progress < startBar.getProgress()) {
            startBar.setProgress(progress);
        }
        startText.setText(AudioUtils.formatDuration(startBar.getProgress()));
        endText.setText(AudioUtils.formatDuration(endBar.getProgress()));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public void playPart() {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.seekTo(startBar.getProgress());
            mediaPlayer.start();
            playImage.setImageResource(R.drawable.ic_pause_black_24dp);
            // The stop is timed from the selection's length, e.g. start 10000 and end 25000 stop
            // it after 15000 ms; an empty selection stops it almost at once.
            handler.postDelayed(stopAtEnd, endBar.getProgress() - startBar.getProgress());
        } catch (IOException e) {
            Toast.makeText(this, R.string.can_not_play_this_file, Toast.LENGTH_SHORT).show();
            // Releases the half-made player and resets the icon, so the next tap starts over.
            stopPlayback();
        }
    }

    public void stopPlayback() {
        // Cancelled first, so a stop left over from an earlier play cannot cut a later one short.
        handler.removeCallbacks(stopAtEnd);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playImage.setImageResource(R.drawable.ic_play_arrow_black_24dp);
    }

    /**
     * Copies the chosen part, without re-encoding, to Cutter/<name>.<the song's extension>.
     */
    public void save(String name) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "MusicEditor/Cutter");
        File output = new File(folder, name + "." + AudioUtils.getExtension(path));
        // An existing file of that name is left untouched and nothing is written.
        if (output.exists()) {
            Toast.makeText(this, R.string.name_file_exist, Toast.LENGTH_SHORT).show();
            return;
        }
        // The folder has to exist before ffmpeg writes the output file into it.
        folder.mkdirs();
        stopPlayback();
        // The range goes to ffmpeg as seconds, so 12345 ms becomes "12.345".
        String[] command = {"-i", path, "-ss", seconds(startBar.getProgress()), "-to", seconds(endBar.getProgress()),
                "-c", "copy", output.getAbsolutePath()};
        try {
            FfmpegManager.getInstance(this).execute(command, new CommandCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(String message) {
                }

                @Override
                public void onSuccess(String message) {
                    // The caller learns of a new file only through RESULT_OK; a failure keeps the
                    // screen open so another name or range can be tried.
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onFailure(String message) {
                    Toast.makeText(TrimAudioActivity.this, R.string.alert_title_failure, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinish() {
                }
            });
        } catch (IOException e) {
            Toast.makeText(this, R.string.alert_title_failure, Toast.LENGTH_SHORT).show();
        }
    }

    public static String seconds(int millis) {
        // Locale.US keeps the decimal point a dot; some locales would write "12,345", which is not
        // a valid ffmpeg time.
        return String.format(Locale.US, "%.3f", millis / 1000.0);
    }

    @Override
    protected void onDestroy() {
        stopPlayback();
        super.onDestroy();
    }
}
