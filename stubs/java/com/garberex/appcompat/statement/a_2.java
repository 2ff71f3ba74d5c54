// Stand-in for the maker UI kit's statement dialog (obfuscated name a_2): a bottom sheet holding
// a logo, a subtitle, an optional detail and a full-page statement with its two buttons.
package com.garberex.appcompat.statement;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.method.LinkMovementMethod;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.garberex.appcompat.panel.COUIBottomSheetDialog;

public class a_2 extends COUIBottomSheetDialog {
    public interface f_2 extends COUIFullPageStatement.f_2 {
    }

    private final ImageView logo;
    private final TextView subtitle;
    private final TextView detail;
    private final COUIFullPageStatement statement;

    public a_2(Context context) {
        super(context, 0);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        logo = new ImageView(context);
        subtitle = new TextView(context);
        detail = new TextView(context);
        statement = new COUIFullPageStatement(context);
        statement.getAppStatement().setMovementMethod(LinkMovementMethod.getInstance());
        content.addView(logo);
        content.addView(statement);
        statement.addView(subtitle, 1);
        statement.addView(detail, 2);
        setContentView(content);
    }

    /** The logo above the title. */
    public void C3(Drawable drawable) { logo.setImageDrawable(drawable); }

    /** The title. */
    public void F3(int titleRes) { statement.setTitleText(getContext().getString(titleRes)); }

    /** The line under the title. */
    public void z3(String text) { subtitle.setText(text); }

    /** The detail text under the subtitle. */
    public void y3(String text) { detail.setText(text); }

    /** The confirm button's text. */
    public void A3(String text) { statement.setButtonText(text); }

    /** The exit button's text. */
    public void B3(String text) { statement.setExitButtonText(text); }

    /** The statement text, with its links. */
    public void E3(CharSequence text) { statement.setAppStatement(text); }

    /** Who hears the two buttons. */
    public void D3(f_2 listener) { statement.setButtonListener(listener); }
}
