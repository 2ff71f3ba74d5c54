// Stand-in for the maker UI kit's bottom sheet: a material BottomSheetDialog; its panel holds the
// drag handle view.
package com.garberex.appcompat.panel;

import android.content.Context;
import android.view.View;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class COUIBottomSheetDialog extends BottomSheetDialog {
    private final PanelContentLayout panel;

    public COUIBottomSheetDialog(Context context, int theme) {
        super(context, theme);
        panel = new PanelContentLayout(new View(context));
    }

    public PanelContentLayout getPanelContentLayout() { return panel; }

    public static class PanelContentLayout {
        private final View dragView;

        PanelContentLayout(View dragView) { this.dragView = dragView; }

        public View getDragView() { return dragView; }
    }
}
