// Stand-in for the Settings message SDK: the Settings app is not on this device; messages are
// kept in memory by id, and each one sent is printed as the Settings app would show it.
package message;

import android.content.Context;
import java.util.concurrent.ConcurrentHashMap;

public class MessageClient {
    public static final ConcurrentHashMap<String, MessageInfo> MESSAGES = new ConcurrentHashMap<>();

    public static String sendMessage(Context context, MessageInfo info) {
        MESSAGES.put(info.id, info);
        System.out.println("settings message: " + info.id + " title=" + info.title + " content=" + info.content + " action=" + info.action);
        return info.id;
    }

    public static boolean deleteMessage(Context context, String id, String packageName) {
        return MESSAGES.remove(id) != null;
    }
}
