// Stand-in for the Settings tile library's switch: its key, its state and the user's change.
package com.oplus.settingstilelib.switches;

import android.content.Context;

public abstract class SwitchController {
    private final Context context;

    public SwitchController(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract String getSwitchKey();

    public abstract boolean isChecked();

    public abstract boolean onCheckedChanged(boolean checked);
}
