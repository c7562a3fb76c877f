// Stand-in for RongCloud IM's conversation list fragment (io.rong.imkit.fragment.ConversationListFragment), for a
// layout's <fragment android:name="io.rong.imkit.fragment.ConversationListFragment" .../>. It lists the conversations of
// the local RongIMClient store, latest first ("name: last message"), and opens one through RongIM.startConversation.
package io.rong.imkit.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * Each row is a plain "name: last message" string, and tapping one opens that conversation with
 * the target's display name as its title. The kit's avatars, unread counts and timestamps are not
 * shown.
 */
public class ConversationListFragment extends Fragment {
    private final List<Conversation> conversations = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getContext());
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Conversation c = conversations.get(position);
                RongIM.getInstance().startConversation(view.getContext(), c.getConversationType(), c.getTargetId(),
                        ConversationFragment.displayName(c.getTargetId()));
            }
        });
        return listView;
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
        conversations.clear();
        conversations.addAll(RongIMClient.getInstance().getConversationList());
        List<String> rows = new ArrayList<>();
        for (Conversation c : conversations) {
            rows.add(ConversationFragment.displayName(c.getTargetId()) + ": "
                    + ConversationFragment.summary(c.getLatestMessage()));
        }
        adapter.clear();
        adapter.addAll(rows);
    }
}
