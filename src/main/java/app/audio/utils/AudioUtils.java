/*
 * Audio helpers for lists. One reads the media store and another scans a folder on disk, and both
 * build MusicEntity rows whose duration and date are millisecond strings. Search, sizes, dates and
 * durations turn those rows into display text. getDuration and parseTime give the numbers that
 * conversion progress is measured with. The remaining helpers ask system services or the media
 * scanner.
 */
package app.audio.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.provider.MediaStore;

import com.dormetix.musiceditor.model.MusicEntity;

import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lists device and saved audio, and formats what the lists show.
 */
public class AudioUtils {

    /**
     * Compared with the lowercased extension, so "Song.MP3" qualifies; any other extension is
     * skipped.
     */
    public static final List<String> AUDIO_EXTENSIONS = Arrays.asList("mp3", "wav", "m4a", "aac");
    /**
     * Captures hours, minutes and seconds after "time="; any fraction after the seconds is
     * ignored, and hours may have any number of digits.
     */
    public static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d{2}):(\\d{2})");

    /**
     * The music the media store knows, by title.
     */
    public static ArrayList<MusicEntity> loadAudio(Context context) {
        ArrayList<MusicEntity> audio = new ArrayList<>();
        String[] projection = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.DATE_MODIFIED};
        // Only rows flagged IS_MUSIC are read, sorted by title; the projection order fixes the
        // column indexes 0 to 6 used below.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE + " ASC");
        if (cursor == null) {
            return audio;
        }
        // Each row becomes one entity. Album art is addressed by album id and duration stays in
        // milliseconds, while the date is scaled: 60 s gives 60000.
        while (cursor.moveToNext()) {
            // The media store counts the modification date in seconds.
            audio.add(new MusicEntity(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    "content://media/external/audio/albumart/" + cursor.getLong(3), String.valueOf(cursor.getLong(4)),
                    cursor.getLong(5), String.valueOf(cursor.getLong(6) * 1000)));
        }
        cursor.close();
        return audio;
    }

    /**
     * The audio files of a folder on disk, oldest first.
     */
    public static List<MusicEntity> getAudioFiles(Context context, String folder) {
        List<MusicEntity> audio = new ArrayList<>();
        // listFiles returns null for a missing or unreadable folder, which gives an empty list.
        File[] files = new File(folder).listFiles();
        if (files == null) {
            return audio;
        }
        // Ascending lastModified puts the oldest file first; files with equal times keep their
        // listing order because object sorts are stable.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File first, File second) {
                return Long.compare(first.lastModified(), second.lastModified());
            }
        });
        for (File file : files) {
            // Folders and other extensions are skipped. Each kept file is opened once by
            // getDuration, and artist and album art are fixed to "<Unknown>" and null.
            if (file.isFile() && AUDIO_EXTENSIONS.contains(getExtension(file.getName()).toLowerCase(Locale.US))) {
                audio.add(new MusicEntity(file.getName(), "<Unknown>", file.getAbsolutePath(), null,
                        String.valueOf(getDuration(file.getAbsolutePath())), file.length(), String.valueOf(file.lastModified())));
            }
        }
        return audio;
    }

    public static ArrayList<MusicEntity> filterByName(List<MusicEntity> entities, String query) {
        // Query and names are both lowercased and stripped of accents, so "cafe" matches "Café
        // Noir"; an empty query matches every entity.
        String normalizedQuery = normalize(query.toLowerCase());
        ArrayList<MusicEntity> matches = new ArrayList<>();
        for (MusicEntity entity : entities) {
            if (normalize(entity.getNameAudio().toLowerCase()).contains(normalizedQuery)) {
                matches.add(entity);
            }
        }
        return matches;
    }

    /**
     * Drops accents, so "é" matches "e".
     */
    public static String normalize(String text) {
        // NFD splits an accented letter into its base letter and a combining mark, and \p{M}
        // removes the marks.
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }

    public static String formatDate(String millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(Long.parseLong(millis)));
    }

    /**
     * Binary steps: under 1024 bytes as an integer, then KB with one decimal, then MB with two, so
     * 1536 gives "1.5 KB" and 1048576 gives "1.00 MB".
     */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.1f KB", bytes / 1024.0);
        }
        return String.format(Locale.US, "%.2f MB", bytes / (1024.0 * 1024.0));
    }

    /**
     * mm:ss, or h:mm:ss from an hour on.
     */
    public static String formatDuration(long millis) {
        // Leftover milliseconds are dropped, so 61999 gives "01:01" and 3723000 gives "1:02:03".
        long seconds = millis / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String getExtension(String path) {
        // Commons IO's FilenameUtils returns the text after the last dot of the file name.
        return FilenameUtils.getExtension(path);
    }

    public static String getFormat(String path) {
        return getExtension(path).toUpperCase(Locale.US);
    }

    /**
     * The length in milliseconds, or 0 when the file can't be read.
     */
    public static long getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // A RuntimeException from opening or reading, such as an IllegalArgumentException for
            // a bad path, gives 0. release runs in every case, and its own failure is ignored.
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The seconds an ffmpeg progress line has reached ("time=00:01:02.50" gives 62), else 0.
     */
    public static long parseTime(String line) {
        Matcher matcher = TIME.matcher(line);
        if (!matcher.find()) {
            return 0;
        }
        // "time=01:02:03.40" gives 1·3600 + 2·60 + 3 = 3723; only the first match in the line
        // counts.
        return Long.parseLong(matcher.group(1)) * 3600 + Long.parseLong(matcher.group(2)) * 60 + Long.parseLong(matcher.group(3));
    }

    public static boolean isServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Has the media scanner look at the app's folders again.
     */
    public static void refreshMedia(Context context) {
        // Scans the MusicEditor folder under the public Music directory, with no MIME types and no
        // completion listener.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "MusicEditor");
        MediaScannerConnection.scanFile(context, new String[]{folder.getAbsolutePath()}, null, null);
    }

    /**
     * Tells the media store that the file at path is gone.
     */
    public static void scanFile(Context context, String path) {
        // The row is deleted before the scan, so a file that still exists gets a fresh row rather
        // than a stale one.
        context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.DATA + " = ?", new String[]{path});
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /**
     * Lets the volume keys set the music volume while a file plays.
     */
    public static void prepareForPlayback(Activity activity) {
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
}
