/*
 * Builds a plain dialog in code. The Builder only stores the texts and listeners it is given, and
 * create() reads them once to lay out a vertical column: the title, the message, then a row of
 * buttons. Setters can be called in any order, and again, before create(); a later call replaces
 * an earlier value. Each button calls its listener with the dialog and
 * DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE and does nothing else, so the dialog stays
 * open unless the listener closes it.
 */
package com.dorbero.ynzs.app.trace.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A confirmation dialog with a title, a message and up to two buttons, each handing the dialog to its
 * listener.
 */
public class CustomDialog extends Dialog {
    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            // Must come before setContentView below, because Android refuses window features once
            // content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            // 16 dp in pixels, truncated by the cast: density 2.0 gives 32 px and density 1.5
            // gives 24.
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            layout.setPadding(pad, pad, pad, pad);
            // The title and message views are added even when their text was never set.
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(18);
            layout.addView(titleView);
            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setPadding(0, pad, 0, pad);
            layout.addView(messageView);
            LinearLayout buttons = new LinearLayout(context);
            // Positive is added first, so it sits at the left of the row when both buttons exist.
            addButton(buttons, dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            addButton(buttons, dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            layout.addView(buttons);
            dialog.setContentView(layout);
            return dialog;
        }

        private void addButton(LinearLayout buttons, final CustomDialog dialog, String text,
                               final DialogInterface.OnClickListener listener, final int which) {
            // A button whose text was never set is left out, while an empty string still makes a
            // button.
            if (text == null) {
                return;
            }
            Button button = new Button(context);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With text but no listener, the button shows and a tap on it does nothing.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                }
            });
            // Width 0 with weight 1 splits the row evenly: two buttons get half each, and a single
            // button gets the whole width.
            buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
