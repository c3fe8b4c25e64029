/*
 * Launches the bundled ffmpeg binary as a child process and reports its output through a
 * CommandCallback. execute starts the process, posts onStart, and spawns a thread that reads the
 * merged output line by line. That thread posts each line as onProgress, waits for the exit code,
 * and then posts onSuccess or onFailure followed by onFinish. Every callback goes through post,
 * which runs it on the main looper and drops it once the run's cancelled flag is set. The
 * FfmpegCommandImpl that is returned is the handle cancel expects.
 */
package app.audio.ffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs a command with the app's ffmpeg binary, libffmpeg.so in the native library folder, on a
 * worker thread.
 */
public class FfmpegManager {
    public static FfmpegManager instance;
    public ContextProvider contextProvider;

    public static FfmpegManager getInstance(Context context) {
        if (instance == null) {
            instance = new FfmpegManager();
        }
        // The context is replaced on every call, always with the application context, so the
        // singleton holds no activity and the latest caller's context wins.
        instance.contextProvider = new ContextProvider(context.getApplicationContext());
        return instance;
    }

    /**
     * True when there is no process or it has ended.
     */
    public static boolean isFinished(Process process) {
        return process == null || !process.isAlive();
    }

    public FfmpegCommand execute(String[] arguments, final CommandCallback callback) throws IOException {
        File binary = new File(contextProvider.context.getApplicationInfo().nativeLibraryDir, "libffmpeg.so");
        List<String> command = new ArrayList<>();
        command.add(binary.getAbsolutePath());
        command.addAll(Arrays.asList(arguments));
        FfmpegLog.d("run " + command);
        final FfmpegCommandImpl run = new FfmpegCommandImpl();
        // redirectErrorStream merges stderr, where ffmpeg writes its progress, into stdout. One
        // reader then sees every line and neither pipe fills up unread.
        run.process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Closed so that ffmpeg never waits for an answer on its input.
        run.process.getOutputStream().close();
        // onStart is queued before the reader thread exists, and the main looper runs posts in
        // order, so it precedes every onProgress.
        post(run, new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                final StringBuilder output = new StringBuilder();
                int exitCode;
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(run.process.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append('\n');
                        final String progress = line;
                        post(run, new Runnable() {
                            @Override
                            public void run() {
                                callback.onProgress(progress);
                            }
                        });
                    }
                    exitCode = run.process.waitFor();
                } catch (IOException | InterruptedException e) {
                    output.append(e);
                    // A read or wait failure counts as exit code -1. The run then ends in
                    // onFailure, with the exception's text appended after the lines read so far.
                    exitCode = -1;
                }
                final boolean success = exitCode == 0;
                // onFinish runs in the same Runnable as the result, so a cancel drops both or
                // neither.
                post(run, new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            callback.onSuccess(output.toString());
                        } else {
                            callback.onFailure(output.toString());
                        }
                        callback.onFinish();
                    }
                });
            }
        }, "ffmpeg").start();
        return run;
    }

    /**
     * Stops the run at once; its callback hears nothing more.
     */
    public void cancel(FfmpegCommand command) {
        FfmpegCommandImpl run = (FfmpegCommandImpl) command;
        // The flag is set before the kill, so anything still queued on the main looper, the final
        // result included, is dropped when it runs.
        run.cancelled = true;
        run.process.destroyForcibly();
        try {
            // Blocks the caller until the process is dead. An interrupt ends the wait early and
            // restores the thread's interrupt status.
            run.process.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void post(final FfmpegCommandImpl run, final Runnable message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // cancelled is read when the message runs, not when it is posted, so a cancel also
                // silences messages already waiting in the queue.
                if (!run.cancelled) {
                    message.run();
                }
            }
        });
    }

    public static class ContextProvider {
        public final Context context;

        public ContextProvider(Context context) {
            this.context = context;
        }
    }
}
