/*
 * Applies messages for the recorder screen. A message whose what is 1 carries a double array of
 * levels, which is narrowed to bytes and drawn on the view registered in VisualizerManager. Any
 * other what carries a time value in its data bundle, which updates the timer label and keeps the
 * button showing Stop.
 */
package app.audio.ui;

import android.os.Handler;
import android.os.Message;

import com.dormetix.musiceditor.R;

import app.audio.utils.AudioUtils;
import app.visualizer.VisualizerManager;
import app.visualizer.VisualizerView;

public class RecorderHandler extends Handler {
    public final RecorderFragment owner;

    public RecorderHandler(RecorderFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if(msg.what == 1)
        {
            VisualizerManager manager = VisualizerManager.INSTANCE;
            double[] values = (double[])msg.obj;
            byte[] bytes = new byte[values.length];

            for(int i = 0; i < values.length; ++i)
            {
                // Each double is truncated to an int, and the cast then keeps only its low 8 bits:
                // 300.7 becomes 300, then 44.
                bytes[i] = (byte)((int)values[i]);
            }

            VisualizerView view = manager.view;
            if(view != null)
            {
                view.updateVisualizer(bytes);
            }
        }
        else
        {
            this.owner.timeLabel.setText(AudioUtils.formatDuration(msg.getData().getLong("time")));
            this.owner.statusImage.setImageResource(R.drawable.ic_btn_save);
            this.owner.statusText.setText("Stop");
        }

    }
}
