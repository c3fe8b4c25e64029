/*
 * Untitled dialog with two buttons. Either one puts its own view id in the given Message's arg1,
 * sends the Message to its target Handler and closes the dialog.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.Window;

import com.dormetix.musiceditor.R;

public class AfterSaveDialog extends Dialog {
    public Message message;

    public AfterSaveDialog(Context context, Message msg) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.after_save_action);
        (findViewById(R.id.button_make_default)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                message.arg1 = R.id.button_make_default;
                message.sendToTarget();
                dismiss();
            }
        });
        (findViewById(R.id.button_do_nothing)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                message.arg1 = R.id.button_do_nothing;
                message.sendToTarget();
                dismiss();
            }
        });
        // This runs after the click listeners are set, but they read message only when clicked, by
        // which time it holds msg.
        this.message = msg;
    }
}
