/*
 * Runs once a second on RecorderFragment.handler and reports the elapsed recording time and the
 * current size of the file being written. Each run reads the size of the file at the service's
 * filePath, formats it in Kb or Mb with two decimals, and sends both values to the handler in a
 * Bundle. It then reposts itself one second later and advances the service's elapsedTime by 1000
 * ms.
 */
package app.recording;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;

import app.audio.ui.RecorderFragment;

import com.dormetix.musiceditor.service.RecordService;

import java.io.File;
import java.math.BigDecimal;

/**
 * Recording timer
 * it is update every one second
 */
public class RecordTimer implements Runnable {


    public final RecordService service;

    public RecordTimer(RecordService service) {
        this.service = service;
    }

    @Override
    public void run() {

        double fileSize = RecordService.getFileSize(new File(String.valueOf(Uri.parse(service.filePath)))) / 1024.0;

        // Example: 1,536,000 bytes is 1500 Kb, which reaches this branch and is shown as 1500 /
        // 1024 = 1.46 Mb.
        if (fileSize >= 1000) { //if size >= 1000 Kb
            fileSize = fileSize / 1024f; //convert it to mb

            BigDecimal bd = new BigDecimal(fileSize);
            bd = bd.setScale(2, BigDecimal.ROUND_HALF_EVEN);
            service.fileSizeText = bd + " Mb";

        } else { //if < 1000 Kb, show in kb

            BigDecimal bd = new BigDecimal(fileSize);
            bd = bd.setScale(2, BigDecimal.ROUND_HALF_EVEN);
            service.fileSizeText = bd + " Kb";
        }


        service.message = new Message();
        Bundle data = new Bundle();
        data.putLong("time", service.elapsedTime);
        data.putString("file_size", service.fileSizeText);
        service.message.setData(data);
        RecorderFragment.handler.sendMessage(service.message);
        RecorderFragment.handler.postDelayed(this, 1000L);
        // The time is sent before it is increased, so the first message carries the elapsedTime
        // the service started with.
        service.elapsedTime = service.elapsedTime + 1000L;
    }


}
