// Stand-in for the maker UI kit's full-page statement view: a title, the statement text, the
// confirm button and the exit button under it, reporting taps to its button listener.
package com.garberex.appcompat.statement;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class COUIFullPageStatement extends LinearLayout {
    public interface f_2 {
        void onBottomButtonClick();

        void onExitButtonClick();
    }

    private final TextView title;
    private final TextView appStatement;
    private final Button button;
    private final Button exitButton;
    private f_2 listener;

    public COUIFullPageStatement(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        title = new TextView(context);
        title.setTextSize(20);
        appStatement = new TextView(context);
        button = new Button(context);
        exitButton = new Button(context);
        addView(title);
        addView(appStatement);
        addView(button);
        addView(exitButton);
        button.setOnClickListener(v -> { if (listener != null) listener.onBottomButtonClick(); });
        exitButton.setOnClickListener(v -> { if (listener != null) listener.onExitButtonClick(); });
    }

    public void setTitleText(CharSequence text) { title.setText(text); }

    public void setAppStatement(CharSequence text) { appStatement.setText(text); }

    public TextView getAppStatement() { return appStatement; }

    public void setButtonText(CharSequence text) { button.setText(text); }

    public void setExitButtonText(CharSequence text) { exitButton.setText(text); }

    public void setButtonListener(f_2 listener) { this.listener = listener; }
}
