// Stand-in for RongCloud IM's UI kit entry point (io.rong.imkit.RongIM). Local, in-process equivalent of the real kit:
// - init/connect delegate to the local RongIMClient (see its top comment: a non-blank token connects; the user id given to
//   onSuccess is the one registered with setCurrentUserIdForToken(token, userId), else the token itself).
// - User profiles: getUserInfo(id) answers from an in-memory cache, asking the UserInfoProvider on a miss and caching its
//   answer; refreshUserInfoCache() replaces a cached profile and tells the chat views to redraw.
// - startPrivateChat/startConversation open "rong://<package>/conversation/<type>?targetId=<id>&title=<title>" with
//   ACTION_VIEW inside the app (the app's ConversationActivity declares that filter).
// - The read receipt type list is only remembered (there is no server to send receipts to).
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class RongIM {

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    private static final RongIM INSTANCE = new RongIM();
    private static UserInfoProvider userInfoProvider;
    private static boolean cacheUserInfo;

    private final Map<String, UserInfo> userCache = new HashMap<>();
    private List<Conversation.ConversationType> readReceiptTypes = Collections.emptyList();

    private RongIM() {
    }

    public static void init(Context context, String appKey) {
        RongIMClient.init(context, appKey);
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static RongIMClient connect(String token, RongIMClient.ConnectCallback callback) {
        return RongIMClient.connect(token, callback);
    }

    /** Stand-in only: the user id that connect() reports for this token. */
    public static void setCurrentUserIdForToken(String token, String userId) {
        RongIMClient.setCurrentUserIdForToken(token, userId);
    }

    public void setReadReceiptConversationTypeList(Conversation.ConversationType... types) {
        readReceiptTypes = Collections.unmodifiableList(Arrays.asList(types.clone()));
    }

    public List<Conversation.ConversationType> getReadReceiptConversationTypeList() {
        return readReceiptTypes;
    }

    /** isCacheUserInfo is remembered; profiles are always cached in memory for this process. */
    public static synchronized void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
        cacheUserInfo = isCacheUserInfo;
    }

    public static synchronized boolean isCacheUserInfo() {
        return cacheUserInfo;
    }

    /** The cached profile, else the provider's answer (then cached), else null. */
    public UserInfo getUserInfo(String userId) {
        UserInfoProvider provider;
        synchronized (RongIM.class) {
            UserInfo cached = userCache.get(userId);
            if (cached != null) {
                return cached;
            }
            provider = userInfoProvider;
        }
        UserInfo info = provider == null ? null : provider.getUserInfo(userId);
        if (info != null) {
            synchronized (RongIM.class) {
                if (!userCache.containsKey(userId)) {
                    userCache.put(userId, info);
                }
            }
        }
        return info;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        if (userInfo == null || userInfo.getUserId() == null) {
            return;
        }
        synchronized (RongIM.class) {
            userCache.put(userInfo.getUserId(), userInfo);
        }
        RongIMClient.getInstance().notifyChanged();
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetUserId, title);
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        String pkg = context.getPackageName();
        Uri uri = new Uri.Builder().scheme("rong").authority(pkg)
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId == null ? "" : targetId)
                .appendQueryParameter("title", title == null ? "" : title)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(pkg);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
