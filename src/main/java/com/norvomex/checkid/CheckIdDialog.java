/*
 * Non-cancelable dialog built from the checkid_dialog layout, with a message, a content text, and
 * cancel and confirm buttons. Callers set it up through chained setters, each of which sets the
 * visibility and text of one view, and through a listener. Both buttons pass the dialog itself to
 * that listener, so the listener decides when to dismiss it.
 */
package com.norvomex.checkid;

import android.content.Context;
import android.app.Dialog;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.norvomex.sdk.gdt.R;

/**
 * A message, a content text whose links react to a tap, and a cancel and a confirm button.
 */
public class CheckIdDialog extends Dialog {

    public interface OnCheckIdListener {
        void onConfirm(CheckIdDialog dialog);

        void onCancel(CheckIdDialog dialog);
    }

    private final TextView tvMsg;
    private final TextView tvContent;
    private final Button btCancel;
    private final Button btConfirm;
    private OnCheckIdListener listener;

    public CheckIdDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.checkid_dialog);
        // The back key and taps outside cannot close the dialog, so it ends only through the
        // listener.
        setCancelable(false);
        tvMsg = findViewById(R.id.tv_msg);
        tvContent = findViewById(R.id.tv_content);
        // LinkMovementMethod lets link spans in the content respond to taps; plain strings carry
        // no spans and stay inert.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        btCancel = findViewById(R.id.bt_cancel);
        btConfirm = findViewById(R.id.bt_confirm);
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before setListener does nothing, and the dialog stays open.
                if (listener != null) {
                    listener.onCancel(CheckIdDialog.this);
                }
            }
        });
        btConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm(CheckIdDialog.this);
                }
            }
        });
    }

    /**
     * Button extends TextView, so one helper serves all four views; a hidden view is set to GONE
     * and gives up its space in the layout.
     */
    private CheckIdDialog set(TextView view, boolean show, CharSequence text) {
        view.setVisibility(show ? View.VISIBLE : View.GONE);
        view.setText(text);
        return this;
    }

    public CheckIdDialog setTvMsg(boolean show, CharSequence msg) {
        return set(tvMsg, show, msg);
    }

    public CheckIdDialog setTvContent(boolean show, CharSequence content) {
        return set(tvContent, show, content);
    }

    public CheckIdDialog setBtCancel(boolean show, CharSequence text) {
        return set(btCancel, show, text);
    }

    public CheckIdDialog setBtConfirm(boolean show, CharSequence text) {
        return set(btConfirm, show, text);
    }

    /**
     * Replaces any earlier listener; passing null makes both buttons do nothing.
     */
    public CheckIdDialog setListener(OnCheckIdListener listener) {
        this.listener = listener;
        return this;
    }
}
