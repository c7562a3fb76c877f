// Stand-in for RongCloud IM's client (io.rong.imlib.RongIMClient). The IM server is a remote host, so this is a local,
// in-process equivalent:
// - connect(token, callback): the IM server knows the tokens it issued (setCurrentUserIdForToken(token, userId) is that
//   registry, filled by whoever asks the IM server for a token, here the backend stand-in); such a token connects and
//   onSuccess gets its user id, any other token calls onTokenIncorrect(). A connect before init() calls
//   onError(RC_CLIENT_NOT_INIT). Callbacks run on the main looper.
// - Messages live in memory for the life of the process: sendMessage() stores an outgoing message of the current user,
//   deliverIncomingMessage() stores one from the other side (what the server would push); getHistoryMessages() and
//   getConversationList() read them back. Change listeners (addOnChangeListener) are told on the main looper.
// - deliverTypingStatus() reports that the other side is typing to the TypingStatusListener; after 6 s the listener gets
//   an empty set (typing stopped), as the real client does.
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.typingmessage.TypingStatus;

public class RongIMClient {

    public enum ErrorCode {
        UNKNOWN(-1), RC_CLIENT_NOT_INIT(33001);

        private final int code;

        ErrorCode(int code) {
            this.code = code;
        }

        public int getValue() {
            return code;
        }
    }

    public abstract static class ConnectCallback {
        /** Connected; userId is the current user's id. */
        public abstract void onSuccess(String userId);

        /** The token was rejected (not one the IM server issued). */
        public abstract void onTokenIncorrect();

        public abstract void onError(ErrorCode errorCode);
    }

    public interface TypingStatusListener {
        void onTypingStatusChanged(Conversation.ConversationType type, String targetId, Collection<TypingStatus> typingStatusSet);
    }

    private static final long TYPING_TIMEOUT_MS = 6000;
    private static final RongIMClient INSTANCE = new RongIMClient();

    private static Context appContext;
    private static String appKey;
    private static String currentUserId;
    private static final Map<String, String> TOKEN_USERS = new HashMap<>();
    private static volatile TypingStatusListener typingStatusListener;

    private final Map<String, List<Message>> conversations = new LinkedHashMap<>();
    private final List<Runnable> changeListeners = new CopyOnWriteArrayList<>();
    private int nextMessageId = 1;

    private RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static synchronized void init(Context context, String key) {
        appContext = context.getApplicationContext();
        appKey = key;
    }

    public static synchronized Context getApplicationContext() {
        return appContext;
    }

    public static synchronized String getAppKey() {
        return appKey;
    }

    /** Stand-in only: the IM server's record of a token it issued for a user. */
    public static synchronized void setCurrentUserIdForToken(String token, String userId) {
        TOKEN_USERS.put(token, userId);
    }

    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        final String userId;
        final boolean inited;
        synchronized (RongIMClient.class) {
            inited = appContext != null;
            userId = !inited || token == null ? null : TOKEN_USERS.get(token);
            if (userId != null) {
                currentUserId = userId;
            }
        }
        main().post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (!inited) {
                    callback.onError(ErrorCode.RC_CLIENT_NOT_INIT);
                } else if (userId == null) {
                    callback.onTokenIncorrect();
                } else {
                    callback.onSuccess(userId);
                }
            }
        });
        return INSTANCE;
    }

    /** The connected user's id, or null before a successful connect. */
    public String getCurrentUserId() {
        synchronized (RongIMClient.class) {
            return currentUserId;
        }
    }

    public static void setTypingStatusListener(TypingStatusListener listener) {
        typingStatusListener = listener;
    }

    /** Stand-in only: the other side (targetId) started typing a message of this MessageTag type. */
    public void deliverTypingStatus(final Conversation.ConversationType type, final String targetId, String typingContentType) {
        final List<TypingStatus> typing =
                Collections.singletonList(new TypingStatus(targetId, typingContentType, System.currentTimeMillis()));
        main().post(new Runnable() {
            @Override
            public void run() {
                TypingStatusListener l = typingStatusListener;
                if (l != null) {
                    l.onTypingStatusChanged(type, targetId, typing);
                }
            }
        });
        main().postDelayed(new Runnable() {
            @Override
            public void run() {
                TypingStatusListener l = typingStatusListener;
                if (l != null) {
                    l.onTypingStatusChanged(type, targetId, Collections.<TypingStatus>emptyList());
                }
            }
        }, TYPING_TIMEOUT_MS);
    }

    /** Stores a message of the current user; returns null when not connected. */
    public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content) {
        // Stores the message at once and returns it, or null when not connected. The real client
        // sends in the background and reports the result through a callback.
        String sender = getCurrentUserId();
        return sender == null ? null : store(type, targetId, sender, content);
    }

    /** Stand-in only: stores a message that senderUserId sent to the current user (what the server would deliver). */
    public Message deliverIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                          MessageContent content) {
        return store(type, targetId, senderUserId, content);
    }

    /** The conversation's messages, oldest first. */
    public synchronized List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        // Returns the whole history in one synchronous call. The real client pages it by oldest
        // message id and count, and answers through a callback.
        List<Message> list = conversations.get(key(type, targetId));
        return list == null ? new ArrayList<Message>() : new ArrayList<>(list);
    }

    /** Every conversation with at least one message, latest first. */
    public synchronized List<Conversation> getConversationList() {
        // Synchronous here; the real client delivers the list through a ResultCallback.
        List<Conversation> result = new ArrayList<>();
        for (List<Message> list : conversations.values()) {
            Message last = list.get(list.size() - 1);
            result.add(new Conversation(last.getConversationType(), last.getTargetId(), last.getContent(),
                    last.getSenderUserId(), last.getSentTime()));
        }
        Collections.sort(result, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Long.compare(b.getSentTime(), a.getSentTime());
            }
        });
        return result;
    }

    /** Stand-in only: listener run on the main looper after messages or cached user info change. */
    public void addOnChangeListener(Runnable listener) {
        changeListeners.add(listener);
    }

    public void removeOnChangeListener(Runnable listener) {
        changeListeners.remove(listener);
    }

    /** Tells the change listeners (on the main looper) that something they show changed. */
    public void notifyChanged() {
        main().post(new Runnable() {
            @Override
            public void run() {
                for (Runnable r : changeListeners) {
                    r.run();
                }
            }
        });
    }

    private Message store(Conversation.ConversationType type, String targetId, String sender, MessageContent content) {
        Message message;
        synchronized (this) {
            String key = key(type, targetId);
            List<Message> list = conversations.remove(key);
            if (list == null) {
                list = new ArrayList<>();
            }
            conversations.put(key, list); // re-inserted: most recent conversation last
            message = new Message(nextMessageId++, type, targetId, sender, content, System.currentTimeMillis());
            list.add(message);
        }
        notifyChanged();
        return message;
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getName() + "/" + targetId;
    }
}
