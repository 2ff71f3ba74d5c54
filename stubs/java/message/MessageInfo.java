// Stand-in for the Settings message SDK's message: a keyed entry the Settings app shows.
package message;

public class MessageInfo {
    public final String id;
    public final String packageName;
    public final String title;
    public final String content;
    public final String action;

    MessageInfo(Builder b) {
        id = b.id; packageName = b.packageName; title = b.title; content = b.content; action = b.action;
    }

    public static class Builder {
        final String id;
        final String packageName;
        String title;
        String content;
        String action;

        public Builder(String id, String packageName) { this.id = id; this.packageName = packageName; }
        public Builder setTitle(String v) { title = v; return this; }
        public Builder setTitleKey(String v) { return this; }
        public Builder setContent(String v) { content = v; return this; }
        public Builder setContentKey(String v) { return this; }
        public Builder setPriority(int v) { return this; }
        public Builder setTargetPackage(String v) { return this; }
        public Builder setAction(String v) { action = v; return this; }
        public Builder setTimeRange(long start, long end) { return this; }
        public Builder setIcon(String v) { return this; }
        public Builder setKeyId(String v) { return this; }
        public Builder setRemovable(boolean v) { return this; }
        public Builder setDisplayFlags(int v) { return this; }
        public MessageInfo build() { return new MessageInfo(this); }
    }
}
