/*
 * Untitled dialog that asks for a file name, prefilled with MC_ and the current date and time. On
 * Save it sends the entered text through the given Message and closes. A blank or whitespace-only
 * name shows a toast and keeps the dialog open, and Cancel closes it without sending anything.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dormetix.musiceditor.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class SaveFileDialog extends Dialog {
    public Message resultMessage;
    public String initialName;
    public EditText nameInput;
    /**
     * Produces names such as MC_ followed by eight date digits, an underscore and six time digits.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);

    public SaveFileDialog(Context context, String name, Message msg) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.file_save);
        this.initialName = name;
        this.resultMessage = msg;
        this.nameInput = findViewById(R.id.filename);
        String fileName = "MC_" +
                dateFormat.format(System.currentTimeMillis());
        this.nameInput.setText(String.valueOf(fileName));
        // Places the cursor after the suggested name, so typing extends it.
        this.nameInput.setSelection(fileName.length());
        Button save = findViewById(R.id.save);
        Button cancel = findViewById(R.id.cancel);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming only checks the name; the text that gets sent keeps any spaces the user
                // typed.
                if (nameInput.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getContext(), getContext().getString(R.string.alert_title_failure), Toast.LENGTH_SHORT).show();
                } else {
                    // obj receives the field's Editable itself, not a String copy.
                    resultMessage.obj = nameInput.getText();
                    resultMessage.sendToTarget();
                    dismiss();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
