// Stand-in for RongCloud IM's chat fragment (io.rong.imkit.fragment.ConversationFragment), for a layout's
// <fragment android:name="io.rong.imkit.fragment.ConversationFragment" .../>. It reads the conversation from the host
// activity's Uri ("rong://<package>/conversation/<type>?targetId=<id>&title=<title>"), lists that conversation's messages
// from the local RongIMClient store ("name: text", names from RongIM's user info cache/provider) and sends the typed text
// as a TextMessage of the connected user. The list redraws whenever messages or cached profiles change.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

/**
 * Each change rebuilds every row as a plain "name: text" string from the whole history and scrolls
 * to the last one. The screen is a list above a text field and a send button, without the kit's
 * message bubbles, avatars or extension input bar.
 */
public class ConversationFragment extends Fragment {
    private Conversation.ConversationType type = Conversation.ConversationType.PRIVATE;
    private String targetId = "";
    private ArrayAdapter<String> adapter;
    private ListView listView;
    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri data = requireActivity().getIntent().getData();
        if (data != null) {
            if (data.getLastPathSegment() != null) {
                type = Conversation.ConversationType.fromName(data.getLastPathSegment());
            }
            String id = data.getQueryParameter("targetId");
            targetId = id == null ? "" : id;
        }
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(getContext());
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout inputBar = new LinearLayout(getContext());
        final EditText input = new EditText(getContext());
        Button send = new Button(getContext());
        send.setText("发送");
        inputBar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        inputBar.addView(send);
        root.addView(inputBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (text.trim().isEmpty()) {
                    return;
                }
                if (RongIMClient.getInstance().sendMessage(type, targetId, TextMessage.obtain(text)) == null) {
                    Toast.makeText(v.getContext(), "未连接", Toast.LENGTH_SHORT).show();
                } else {
                    input.setText("");
                }
            }
        });
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        RongIMClient.getInstance().addOnChangeListener(refresher);
        refresh();
    }

    @Override
    public void onStop() {
        RongIMClient.getInstance().removeOnChangeListener(refresher);
        super.onStop();
    }

    private void refresh() {
        if (adapter == null) {
            return;
        }
        List<String> rows = new ArrayList<>();
        for (Message m : RongIMClient.getInstance().getHistoryMessages(type, targetId)) {
            rows.add(displayName(m.getSenderUserId()) + ": " + summary(m.getContent()));
        }
        adapter.clear();
        adapter.addAll(rows);
        if (!rows.isEmpty()) {
            listView.setSelection(rows.size() - 1);
        }
    }

    static String displayName(String userId) {
        UserInfo info = RongIM.getInstance().getUserInfo(userId);
        return info != null && info.getName() != null ? info.getName() : userId;
    }

    static String summary(MessageContent content) {
        if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        }
        if (content instanceof VoiceMessage) {
            return "[语音] " + ((VoiceMessage) content).getDuration() + "\"";
        }
        return "[消息]";
    }
}
