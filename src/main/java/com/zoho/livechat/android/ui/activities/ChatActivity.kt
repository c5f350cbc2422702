package com.zoho.livechat.android.ui.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lascade.marinetracker.R
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment

/** Shows the chat (chid or conversation_id in the intent) under a toolbar used as the action bar. */
class ChatActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.siq_activity_chat)
        setSupportActionBar(findViewById(R.id.siq_chat_toolbar))
        // Only on first creation. After recreation the fragment manager restores the fragment, and
        // adding again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.siq_chat_container, ChatFragment().apply { arguments = intent.extras }).commit()
        }
    }
}
