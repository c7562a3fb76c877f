// Stand-in for RongCloud IM's conversation model (io.rong.imlib.model.Conversation): a conversation type + target id with
// its latest message, as listed by the local message store in RongIMClient.
package io.rong.imlib.model;

import java.util.Locale;

public class Conversation {

    public enum ConversationType {
        NONE(0), PRIVATE(1), DISCUSSION(2), GROUP(3), CHATROOM(4), CUSTOMER_SERVICE(5), SYSTEM(6),
        APP_PUBLIC_SERVICE(7), PUBLIC_SERVICE(8), PUSH_SERVICE(9);

        private final int value;

        ConversationType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** Lower-case name, as used in the path of "rong://<package>/conversation/<name>". */
        public String getName() {
            return name().toLowerCase(Locale.US);
        }

        /** The type whose getName() is name (any case), or NONE. */
        public static ConversationType fromName(String name) {
            for (ConversationType t : values()) {
                if (t.name().equalsIgnoreCase(name)) {
                    return t;
                }
            }
            return NONE;
        }
    }

    private final ConversationType conversationType;
    private final String targetId;
    private final MessageContent latestMessage;
    private final String senderUserId;
    private final long sentTime;

    public Conversation(ConversationType conversationType, String targetId, MessageContent latestMessage,
                        String senderUserId, long sentTime) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.latestMessage = latestMessage;
        this.senderUserId = senderUserId;
        this.sentTime = sentTime;
    }

    public ConversationType getConversationType() { return conversationType; }

    public String getTargetId() { return targetId; }

    public MessageContent getLatestMessage() { return latestMessage; }

    public String getSenderUserId() { return senderUserId; }

    public long getSentTime() { return sentTime; }
}
