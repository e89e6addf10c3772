package pl.aldelin.soga.mobile;

/** Appends one message to a status builder and passes the whole text to SOGAImport. */
public abstract class MessageSender {
    /**
     * The builder keeps all the text, so every call sends everything collected so far and not just
     * the new message.
     */
    public static void appendAndSend(StringBuilder sb, String text, SOGAImport task) {
        sb.append(text);
        task.publishStatus(sb.toString());
    }
}
