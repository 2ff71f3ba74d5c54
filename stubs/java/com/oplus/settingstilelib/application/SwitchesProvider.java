// Stand-in for the Settings tile library's switch provider. The Settings app calls it with
// ContentResolver.call(uri, method, switchKey, extras): isChecked answers the switch's key and state;
// onCheckedChanged hands the user's change (extra "checked") to the controller and answers whether it
// took and the state that results. Each call prints what the switch answered.
package com.oplus.settingstilelib.application;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import com.oplus.settingstilelib.switches.SwitchController;
import java.util.List;

public abstract class SwitchesProvider extends ContentProvider {
    protected abstract List<SwitchController> createSwitchControllers();

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        for (SwitchController controller : createSwitchControllers()) {
            if (arg != null && !arg.equals(controller.getSwitchKey())) continue;
            Bundle out = new Bundle();
            if (method.equals("onCheckedChanged")) {
                boolean checked = Boolean.parseBoolean(String.valueOf(extras == null ? null : extras.get("checked")));
                out.putBoolean("changed", controller.onCheckedChanged(checked));
            } else if (!method.equals("isChecked")) {
                throw new IllegalArgumentException("no switch call " + method);
            }
            out.putString("key", controller.getSwitchKey());
            out.putBoolean("checked", controller.isChecked());
            System.out.println("settings: switch " + method + " " + out);
            return out;
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
