package com.zoho.livechat.android.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lascade.marinetracker.R;
import com.zoho.livechat.android.modules.messages.domain.entities.Message;

/** The views of the chat screen that the fragment and its helpers reach. */
public class ChatViewHolder {
    public final RecyclerView chatRecyclerView;
    public final TextView connectedToBanner;
    public final View inputParentLayout;
    public final EditText msgEditText;
    public final View queueParent;
    public final View separatorView;
    public final TextView timerLayout;
    public final TextView replyText;
    public final ImageView replyImage;
    public final View reopenButton;
    private final View noInternetLayout;

    public ChatViewHolder(View root) {
        chatRecyclerView = root.findViewById(R.id.siq_chat_recycler_view);
        connectedToBanner = root.findViewById(R.id.siq_connected_to_banner);
        inputParentLayout = root.findViewById(R.id.siq_input_parent);
        msgEditText = root.findViewById(R.id.siq_msg_input);
        queueParent = root.findViewById(R.id.siq_queue_parent);
        separatorView = root.findViewById(R.id.siq_separator);
        timerLayout = root.findViewById(R.id.siq_timer);
        replyText = root.findViewById(R.id.siq_edit_reply_text);
        replyImage = root.findViewById(R.id.siq_edit_reply_image);
        reopenButton = root.findViewById(R.id.siq_reopen);
        noInternetLayout = root.findViewById(R.id.siq_no_internet);
    }

    public View getnoInternetLayout() {
        return noInternetLayout;
    }

    public void setConnectedToBannerTextWithPickedUpUserName(Message.DisplayName name) {
        connectedToBanner.setText(connectedToBanner.getContext().getString(R.string.mobilisten_connected_to, name.getName()));
    }
}
