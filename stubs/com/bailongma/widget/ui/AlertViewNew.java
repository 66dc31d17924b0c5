// Stands in for the host's alert view: a message with a positive (-1) and a negative (-2) button.
package com.bailongma.widget.ui;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.AlertViewListener;

public class AlertViewNew extends LinearLayout {
    public boolean cancelable;
    public boolean canceledOnTouchOutside;

    AlertViewNew(Builder b) {
        super(b.context);
        setOrientation(VERTICAL);
        TextView messageView = new TextView(b.context);
        messageView.setText(b.message);
        addView(messageView);
        button(b.negativeText, b.negativeListener, -2);
        button(b.positiveText, b.positiveListener, -1);
        cancelable = b.cancelable;
        canceledOnTouchOutside = b.canceledOnTouchOutside;
    }

    private void button(String text, AlertViewListener listener, int index) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onButtonClick(this, index);
            }
        });
        addView(button);
    }

    public static class Builder {
        final Context context;
        String message;
        boolean cancelable = true;
        boolean canceledOnTouchOutside;
        String positiveText;
        String negativeText;
        AlertViewListener positiveListener;
        AlertViewListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setPositiveButton(String text, AlertViewListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, AlertViewListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public AlertViewNew build() {
            return new AlertViewNew(this);
        }
    }
}
