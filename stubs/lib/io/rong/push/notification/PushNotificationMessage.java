// Stand-in for RongCloud push's notification payload (io.rong.push.notification.PushNotificationMessage): the
// conversation, sender and text of one push notification; Parcelable so it travels as an Intent extra.
package io.rong.push.notification;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.model.Conversation;

public class PushNotificationMessage implements Parcelable {
    private String pushId;
    private Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
    private String targetId;
    private String targetUserName;
    private String senderId;
    private String senderName;
    private String pushTitle;
    private String pushContent;
    private String pushData;
    private String objectName;
    private long receivedTime;

    public PushNotificationMessage() {
    }

    protected PushNotificationMessage(Parcel in) {
        pushId = in.readString();
        conversationType = Conversation.ConversationType.fromName(in.readString());
        targetId = in.readString();
        targetUserName = in.readString();
        senderId = in.readString();
        senderName = in.readString();
        pushTitle = in.readString();
        pushContent = in.readString();
        pushData = in.readString();
        objectName = in.readString();
        receivedTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pushId);
        dest.writeString(conversationType == null ? null : conversationType.name());
        dest.writeString(targetId);
        dest.writeString(targetUserName);
        dest.writeString(senderId);
        dest.writeString(senderName);
        dest.writeString(pushTitle);
        dest.writeString(pushContent);
        dest.writeString(pushData);
        dest.writeString(objectName);
        dest.writeLong(receivedTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PushNotificationMessage> CREATOR = new Creator<PushNotificationMessage>() {
        @Override
        public PushNotificationMessage createFromParcel(Parcel in) {
            return new PushNotificationMessage(in);
        }

        @Override
        public PushNotificationMessage[] newArray(int size) {
            return new PushNotificationMessage[size];
        }
    };

    public String getPushId() { return pushId; }
    public void setPushId(String pushId) { this.pushId = pushId; }
    public Conversation.ConversationType getConversationType() { return conversationType; }
    public void setConversationType(Conversation.ConversationType t) { this.conversationType = t; }
    public String getTargetId() { return targetId; }
    public void setTargetId(String targetId) { this.targetId = targetId; }
    public String getTargetUserName() { return targetUserName; }
    public void setTargetUserName(String targetUserName) { this.targetUserName = targetUserName; }
    public String getSenderId() { return senderId; }
    public void setSenderId(String senderId) { this.senderId = senderId; }
    public String getSenderName() { return senderName; }
    public void setSenderName(String senderName) { this.senderName = senderName; }
    public String getPushTitle() { return pushTitle; }
    public void setPushTitle(String pushTitle) { this.pushTitle = pushTitle; }
    public String getPushContent() { return pushContent; }
    public void setPushContent(String pushContent) { this.pushContent = pushContent; }
    public String getPushData() { return pushData; }
    public void setPushData(String pushData) { this.pushData = pushData; }
    public String getObjectName() { return objectName; }
    public void setObjectName(String objectName) { this.objectName = objectName; }
    public long getReceivedTime() { return receivedTime; }
    public void setReceivedTime(long receivedTime) { this.receivedTime = receivedTime; }
}
