// Stand-in for the card host SDK's card provider base. The card host (launcher, assistant) is another
// program: it calls a card's provider with ContentResolver.call(uri, method, cardId, extras), method
// one of onCardCreate, onSubscribed, onShow, onHide, onUpdateData (the extras are the data),
// onUnSubscribed, onDestroy, onCardObserve, and the card's size, host, cardIndex and pageId in the
// extras; getCardData only reads. What the card is given (updateData, updateAllCardData) is kept per
// card and printed with the image files it points at; every call answers with what the card holds.
package com.oplus.pantanal.seedling;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import com.oplus.pantanal.seedling.bean.SeedlingCard;
import com.oplus.pantanal.seedling.bean.SeedlingCardSizeEnum;
import com.oplus.pantanal.seedling.bean.SeedlingHostEnum;
import com.oplus.pantanal.seedling.update.SeedlingCardOptions;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONObject;

public abstract class SeedlingCardWidgetProvider extends ContentProvider {
    private static final Map<String, Bundle> SHOWN = new ConcurrentHashMap<>();

    public abstract void onCardCreate(Context context, SeedlingCard card);

    public abstract void onCardObserve(Context context, List<SeedlingCard> cards);

    public abstract void onDestroy(Context context, SeedlingCard card);

    public abstract void onHide(Context context, SeedlingCard card);

    public abstract void onShow(Context context, SeedlingCard card);

    public abstract void onSubscribed(Context context, SeedlingCard card);

    public abstract void onUnSubscribed(Context context, SeedlingCard card);

    public abstract void onUpdateData(Context context, SeedlingCard card, Bundle data);

    public void updateData(SeedlingCard card, JSONObject data, SeedlingCardOptions options) {
        show(card, data, options);
    }

    public void updateAllCardData(SeedlingCard card, JSONObject data) {
        show(card, data, null);
    }

    public void updateAllCardData(SeedlingCard card, JSONObject data, SeedlingCardOptions options) {
        show(card, data, options);
    }

    private void show(SeedlingCard card, JSONObject data, SeedlingCardOptions options) {
        Bundle shown = SHOWN.computeIfAbsent(getClass().getName() + "/" + card.getCardId(), k -> new Bundle());
        StringBuilder out = new StringBuilder("card host: " + getClass().getSimpleName() + " card " + card.getCardId());
        if (data != null) {
            shown.putString("data", data.toString());
            out.append(" data ").append(data);
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Only values starting with "file:" are sized, and File.length gives 0 for a
                // missing file.
                if (!data.optString(key).startsWith("file:")) continue;
                File file = new File(Uri.parse(data.optString(key)).getPath());
                shown.putLong(key + "Bytes", file.length());
                out.append("\n  ").append(key).append(": ").append(file).append(" (").append(file.length()).append(" bytes)");
            }
        }
        if (options != null) {
            shown.putString("pageId", options.pageId);
            out.append(" pageId ").append(options.pageId);
        }
        System.out.println(out);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Missing extras fall back to card "1", TwoXFour, Launcher, index 0 and an empty page. An
        // unknown size or host name throws from valueOf.
        Bundle in = extras == null ? new Bundle() : extras;
        SeedlingCard card = new SeedlingCard(arg == null ? "1" : arg,
                SeedlingCardSizeEnum.valueOf(in.getString("size", "TwoXFour")), SeedlingHostEnum.valueOf(in.getString("host", "Launcher")),
                Integer.parseInt(in.getString("cardIndex", "0")), in.getString("pageId", ""));
        Context context = getContext();
        switch (method) {
            case "onCardCreate": onCardCreate(context, card); break;
            case "onSubscribed": onSubscribed(context, card); break;
            case "onShow": onShow(context, card); break;
            case "onHide": onHide(context, card); break;
            case "onUpdateData": onUpdateData(context, card, in); break;
            case "onUnSubscribed": onUnSubscribed(context, card); break;
            case "onDestroy": onDestroy(context, card); break;
            case "onCardObserve": onCardObserve(context, new ArrayList<>(List.of(card))); break;
            case "getCardData": break;
            default: throw new IllegalArgumentException("no card call " + method);
        }
        Bundle shown = SHOWN.get(getClass().getName() + "/" + card.getCardId());
        // The answer is a copy, so the caller cannot change what is kept.
        return shown == null ? new Bundle() : new Bundle(shown);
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
