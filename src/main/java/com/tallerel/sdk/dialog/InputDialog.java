/*
 * The fields are created in the constructor, before BaseDialog asks for its content view, so
 * createContentView finds them ready to add. The confirm handler reads every field only at the
 * moment of the tap.
 */
package com.tallerel.sdk.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Dialog of one text field per hint under a title. Its confirm button hands the trimmed texts, in
 * the order of the hints, to the listener.
 */
public class InputDialog extends BaseDialog {

    private final EditText[] inputs;

    public InputDialog(Context context, String title, final OnInputListener listener, String... hints) {
        super(context);
        // There is one EditText per hint. Zero hints give an empty column, and confirm then passes
        // an empty array.
        inputs = new EditText[hints.length];
        for (int i = 0; i < hints.length; i++) {
            inputs[i] = new EditText(context);
            inputs[i].setHint(hints[i]);
        }
        setTitle(title);
        setCancelBtnText("取消");
        setConfirmClickListener("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] values = new String[inputs.length];
                for (int i = 0; i < inputs.length; i++) {
                    // Trimming means a field holding only spaces arrives as "".
                    values[i] = inputs[i].getText().toString().trim();
                }
                // The listener must not be null, because it is called without a check.
                listener.onInput(values);
            }
        });
    }

    @Override
    protected View createContentView() {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (EditText input : inputs) {
            // Fields are added in array order, so the screen order matches the order of the values
            // handed to the listener.
            layout.addView(input);
        }
        return layout;
    }

    public interface OnInputListener {
        void onInput(String[] values);
    }
}
