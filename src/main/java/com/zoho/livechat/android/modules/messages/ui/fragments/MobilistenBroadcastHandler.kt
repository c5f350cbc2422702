/*
 * Dispatches a local broadcast intent to the open chat screen according to its "message" extra,
 * running inside the ChatFragment scope, so it reads and replaces that fragment's salesIQChat,
 * currentChatId, timers and views directly. The "refreshchat" branch looks up the chat record on
 * Dispatchers.IO, returns to the caller's context for UI work, then branches on extras such as
 * endchat, sentmail or the waiting-timer flags. Other messages refresh the list, load triggered
 * chats, react to reconnection, typing, screenshots and end-chat timers. When the loaded chat has
 * status 4, any message tested after that check in the chain is ignored.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.lascade.marinetracker.R
import com.zoho.livechat.android.ZohoLiveChat
import com.zoho.livechat.android.config.DeviceConfig
import com.zoho.livechat.android.constants.SystemUtil
import com.zoho.livechat.android.modules.common.ui.dialogs.MobilistenAlertDialog
import com.zoho.livechat.android.modules.conversations.data.local.WaitingChatDetails
import com.zoho.livechat.android.modules.messages.domain.usecases.SyncMessagesTranscriptUseCase
import com.zoho.livechat.android.modules.uts.ui.helpers.UtsHelper
import com.zoho.livechat.android.provider.CursorUtility
import com.zoho.livechat.android.utils.ImageUtils
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.livechat.android.utils.ResourceUtil
import com.zoho.salesiqembed.ktx.setSubTitleWithTypeface
import com.zoho.salesiqembed.ktx.toIntOrZero
import com.zoho.salesiqembed.ktx.toLongOrZero
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Handler for broadcast messages from Mobilisten
 */

internal suspend fun handleMobilistenBroadcast(intent: Intent,chatFragment:ChatFragment) {
  with(chatFragment) {
    // A missing message extra matches none of the branches, so the call does nothing beyond the
    // status-4 check.
    val receivedMessage = intent.getStringExtra("message")

    // Only this first test ignores case; every later message is compared exactly, so a differently
    // cased "refreshchatlist" falls through unhandled.
    if(receivedMessage != null && receivedMessage.equals("refreshchat", ignoreCase = true)){

        val chid : String? = intent.getStringExtra("chid")
        var conversationId : String? = intent.getStringExtra("conversation_id")
        // Captured before any reload so the adapter is fully redrawn below only when the reload
        // changes the chat status.
        val previousStatus = salesIQChat?.status

        // With neither id present the whole refresh is skipped, including the offlinecase
        // fallback.
        if (chid != null || conversationId != null){
            // Reload the chat by its chat id when it matches the current chat or a temporary/triggered chat
            if ((currentChatId != null && currentChatId == chid) || (currentChatId == null && (salesIQChat?.chid != null && salesIQChat?.chid.equals(
                    "temp_chid",
                    ignoreCase = true
                ) || salesIQChat?.isTriggeredChat == true) && !LiveChatUtil.isFormContextStarted())) {
                // A sentmail broadcast keeps the current chat object; only its toast and list
                // refresh below run.
                if(intent.hasExtra("sentmail").not()){
                    // The lookup runs on the IO dispatcher; a null result leaves salesIQChat
                    // unchanged rather than clearing it.
                    withContext(Dispatchers.IO) {
                        chid?.let { findChatByChid(it) }
                    }?.let { salesIQChat = it }
                    LiveChatUtil.setCurrentChatID(chid)
                    if (salesIQChat != null) {
                        salesIQChat?.let {
                            if (it.chid != null) {
                                // currentChatId only moves to a non-null chid, so a loaded chat
                                // without one keeps the previous value.
                                currentChatId = it.chid
                            }
                        }
                    }
                }
            }

            // The conversation id is matched on its own, so a broadcast carrying only
            // conversation_id can still swap in the stored chat for the current conversation.
            if (!conversationId.isNullOrEmpty()) {
                if ((currentConversationId != null && currentConversationId == conversationId) || (salesIQChat != null && salesIQChat?.convID == conversationId)) {
                    withContext(Dispatchers.IO) {
                        findChatByConvId(conversationId)
                    }?.let { salesIQChat = it }
                    if (salesIQChat != null) {
                        salesIQChat?.let {
                            if (it.chid != null) {
                                currentChatId = it.chid
                            }
                        }
                    }
                }
            }

            // Re-reads the chat whenever the broadcast chid equals the loaded one, which also
            // covers a chat just loaded by conversation id, then refreshes the title.
            if (salesIQChat != null && chid == salesIQChat?.chid) {
                withContext(Dispatchers.IO) {
                    chid?.let { findChatByChid(it) }
                }?.let { salesIQChat = it }
                setTitle()
            }

            if (salesIQChat != null) {
                // Pushes the resolved ids to the view model and the chat to the adapter on every
                // refresh, even when nothing changed.
                chatViewModel.setAndRefreshCurrentConversationData(salesIQChat!!.convID, salesIQChat!!.chid)
                messagesAdapter?.setSalesIQChat(salesIQChat)

                // Example: a chat whose status changes between the two reads gets every row
                // rebound; an unchanged status leaves existing rows as they were.
                if (previousStatus != salesIQChat?.status) {
                    messagesAdapter?.notifyDataSetChanged()
                }
            }

            // The extras below are handled only for the chat on screen; a broadcast for another
            // chid reaches the offlinecase branch instead.
            if (salesIQChat != null && chid == salesIQChat?.chid) {
                // Only the first present extra in this chain is acted on; every path except
                // sentmail ends in handleChat.
                if (intent.hasExtra("endchat")) {
                    chatViewModel.resetMessageActionState()
                    // Ending the chat tears down recording, all three timers and the keyboard
                    // before handleChat redraws the screen and the list scrolls to the bottom.
                    chatViewHolder.timerLayout.setVisibility(View.GONE)
                    stopRecording()
                    resetRecordAudioView()
                    resetRecordAudioTimer()
                    if (waitingTimer != null) {
                        waitingTimer!!.cancel()
                    }
                    if (endChatTimer != null) {
                        endChatTimer!!.cancel()
                    }
                    if (queueTimer != null) {
                        queueTimer!!.cancel()
                    }
                    LiveChatUtil.hideKeyboard(chatViewHolder.msgEditText)

                    handleChat()
                    messagesAdapter?.notifyDataSetChanged()
                    scrollToBottom()
                } else if (intent.hasExtra("sentmail")) {
                    // The boolean value picks the success or failure toast; the extra's presence
                    // alone already skipped the chat reload earlier.
                    if (intent.getBooleanExtra("sentmail", false)) {
                        Toast.makeText(
                            context,
                            R.string.livechat_messages_email_success,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            context,
                            R.string.livechat_messages_email_failure,
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                    refreshChatList()
                } else if (intent.hasExtra("StartWaitingTimer")) {
                    salesIQChat?.let {
                        // Example: a start time of 0 or a configured waiting time of 0 skips the
                        // countdown; the queue view is then hidden and its timer stopped only when
                        // the chat cannot show a queue.
                        if (it.waitingTimerStartTime > 0 && LiveChatUtil.getChatWaitingTime() > 0) {
                            handleWaitingTimer(it.waitingTimerStartTime, LiveChatUtil.getChatWaitingTime())
                        } else if (!it.canShowQueue()) {
                            chatViewHolder.queueParent.setVisibility(View.GONE)
                            queueTimer?.let { qTimer ->
                                qTimer.cancel()
                            }
                        }
                    }

                    handleChat()
                } else if (intent.hasExtra("EndWaitingTimer") || intent.hasExtra("show_connected_to_banner")) {
                    if (intent.hasExtra("EndWaitingTimer")) {
                        if (waitingTimer != null) {
                            waitingTimer!!.cancel()
                        }
                    }
                    handleChat()
                    if (intent.hasExtra("show_connected_to_banner") && intent.getStringExtra("attender_name") != null) {
                        val attenderName: String? = intent.getStringExtra("attender_name")
                        handleConnectedToBannerVisibility(true, attenderName)
                    }
                } else {
                    handleChat()
                }

                // Checked after whichever branch ran; a translated message opens a non-cancelable
                // consent dialog whose accept and decline actions get the sender language, or an
                // empty string when none was sent.
                if (intent.getBooleanExtra("istranslated", false)) {
                    val senderLanguage = intent.getStringExtra("lang")
                    val agreeMsg =
                        SpannableString(getString(R.string.livechat_gdpr_googletranslate_concent))

                    val learnMoreText: String = getString(R.string.livechat_gdpr_learnmore) // Text for "Learn more"
                    val consentPolicyUrl: String = LiveChatUtil.getGoogleTranslateConsentPolicyUrl()

                    val learnMoreClickableText = if (!TextUtils.isEmpty(consentPolicyUrl)) {
                        // "Learn more" follows the consent text after a space; only that part is spanned
                        val combinedMsg = SpannableString("$agreeMsg $learnMoreText")

                        // Spans start at agreeMsg.length + 1 to skip the joining space. Example: a
                        // 40-character consent text gets link and colour spans from 41 to the end,
                        // covering just the learn-more text.
                        combinedMsg.setSpan(
                            consentPolicyClickableSpan(consentPolicyUrl),
                            agreeMsg.length + 1, combinedMsg.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        combinedMsg.setSpan(
                            ForegroundColorSpan(
                                ResourceUtil.fetchAccentColor(
                                    activity
                                )
                            ), agreeMsg.length + 1, combinedMsg.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE
                        )

                        combinedMsg
                    } else {
                        // Without a policy URL the plain consent text is shown with no link.
                        agreeMsg

                    }

                    MobilistenAlertDialog.display(
                        activity,
                        getString(R.string.livechat_gdpr_googletranslate_concent_title),
                        learnMoreClickableText,
                        getString(R.string.livechat_gdpr_chatconsent_accept),
                        translateAcceptAction(senderLanguage ?: ""),
                        negativeButtonText = getString(R.string.livechat_gdpr_chatconsent_decline),
                        negativeAction = translateDeclineAction(senderLanguage ?: ""),
                        negativeButtonTextColor = ResourceUtil.getColorAttribute(activity, R.attr.siq_chillie_red),
                        isCancelable = false
                    )
                }
            } else {
                if (intent.hasExtra("offlinecase")) {
                    // For a broadcast about a chat that is not the loaded one, offlinecase
                    // replaces the loaded chat with the one for this chid, read on the current
                    // context rather than IO.
                    salesIQChat = LiveChatUtil.getChat(chid)
                    handleChat()
                }
            }
        }
    } else if (receivedMessage == "refreshchatlist") {
        refreshChatList()
        handleBottomView()
    } else if (receivedMessage == "appstatus") {
        handleAppStatus()
    } else if (receivedMessage == "triggered_chat") {

        val botId = intent.getStringExtra("bot_id")
        val botName = intent.getStringExtra("bot_name")
        val isIntelligentTrigger = intent.getBooleanExtra("is_intelligent_trigger", false)
        LiveChatUtil.log(
            "AnnonId 1 ChatFragment received " + botId + " " +
                    UtsHelper.getWaitingChatDetails(currentConversationId) + " " + intent.getBooleanExtra("has_to_wait", false)
        )

        // A trigger that must wait is stored against the current conversation id and the handler
        // returns; the stored bot id is what a later broadcast is compared with.
        if (intent.getBooleanExtra("has_to_wait", false)) {
            UtsHelper.addWaitingChatDetails(WaitingChatDetails(botId, botName, isIntelligentTrigger), currentConversationId)
            waitForTriggerIfNeeded()
            return
        }

        // Unless force-loaded, a broadcast without an acknowledgement key loads the trigger for
        // the current conversation, and only when its bot id matches the stored one or the trigger
        // is intelligent.
        if(intent.getBooleanExtra("must_force_load_triggered_chat", false).not()){
            val acknowledgementKey = intent.getStringExtra("acknowledgement_key")
            if(acknowledgementKey.isNullOrEmpty()){
                if (UtsHelper.getWaitingChatDetails(currentConversationId)?.botId != botId && !isIntelligentTrigger) return
                UtsHelper.removeWaitingChatDetails(currentConversationId)
                loadTriggeredChat(currentConversationId)
                // Cancel the bot trigger waiting job
                botTriggerWaitingJob?.cancel()
                // After the trigger loads, the message input is enabled and made fully opaque
                // again.
                chatViewHolder.msgEditText?.isEnabled = true
                chatViewHolder.inputParentLayout.alpha = 1f
                return
            }
        }

        // Reached when force-loading or when an acknowledgement key is present; that key, possibly
        // null when forced, is what gets loaded.
        val acknowledgementKey = intent.getStringExtra("acknowledgement_key")
        loadTriggeredChat(acknowledgementKey)
    } else if (receivedMessage == "validate_conversation_for_deletion") {
        // Launched in the fragment's lifecycle scope so this handler returns without waiting, and
        // the check is cancelled with that lifecycle.
        lifecycleScope.launch {
            validateConversationForDeletion(chatFragment)
        }
    } else if (salesIQChat != null && salesIQChat?.status == 4) {
        return
    } else if (receivedMessage == "closeui") {
        try {
            if (activity != null) {
                activity!!.finish()
            }
        } catch (e: Throwable) {
            LiveChatUtil.log(e)
        }
    } else if (receivedMessage == "checkandshareScreenshot") {
        try {
            // The flag is cleared before copying, so a failed copy or share is not retried;
            // screenurl is cleared only after a share that did not throw.
            if (SystemUtil.istakescreenshot && SystemUtil.screenurl != null) {
                SystemUtil.istakescreenshot = false
                val screenshotFile = SystemUtil.screenurl
                // The screenshot's file name serves as the name for the copy and for the share
                // call.
                val uniqueUUID = screenshotFile!!.name
                val path =
                    ImageUtils.putImageInSdcard(SystemUtil.screenurl, uniqueUUID)
                shareFile(
                    null,
                    path,
                    "image/jpg",
                    path.length(),
                    uniqueUUID
                )
                SystemUtil.screenurl = null
            }
        } catch (e: Exception) {
            LiveChatUtil.log(e)
        }
    } else if (receivedMessage == "setTitle") {
        setTitle()
    } else if (receivedMessage == "chattimerstart") {

        // Both timer values arrive as strings and pass through the OrZero helpers before the timer
        // starts.
        val endTimerStart = intent.getStringExtra("endtimerstart").toLongOrZero()
        val endTimerTime = intent.getStringExtra("endtimertime").toIntOrZero()

        val timerChid = intent.getStringExtra("chid")
        handleEndChatStartTimer(endTimerStart, endTimerTime)
        // Re-broadcasts a refreshchat intent for the same chid, so the refreshchat branch above
        // reloads that chat; nothing is sent when the application manager or application is null.
        val refreshIntent = Intent("receivelivechat")
        refreshIntent.putExtra("message", "refreshchat")
        refreshIntent.putExtra("chid", timerChid)
        ZohoLiveChat.getApplicationManager()?.application?.let {
            LocalBroadcastManager.getInstance(it).sendBroadcast(
                refreshIntent
            )
        }
    } else if (receivedMessage == "endchattimer") {
        // Matches the current chat either by chat id or by conversation id sent as the
        // acknowledgement key.
        if ((currentChatId != null && currentChatId == intent.getStringExtra("chat_id")) || (currentConversationId != null && currentConversationId == intent.getStringExtra(
                "acknowledgement_key"
            ))
        ) {
            chatViewHolder.timerLayout.setVisibility(View.GONE)
            if (endChatTimer != null) {
                endChatTimer!!.cancel()
            }

            // This result is overwritten right after by loadCurrentChat, so the final chat comes
            // from that second load.
            salesIQChat =
                if (!currentChatId.isNullOrEmpty() && currentChatId == intent.getStringExtra("chat_id")) {
                    withContext(Dispatchers.IO) {
                        loadChatForCurrentChatId(chatFragment)
                    }
                } else {
                    LiveChatUtil.getChatFromConvID(intent.getStringExtra("acknowledgement_key"))
                }

            salesIQChat = withContext(Dispatchers.IO) {
                loadCurrentChat(chatFragment)
            }
            salesIQChat?.let {
                // The end-chat timer is cleared for the resolved chat's chid, and skipped when the
                // reload produced null.
                CursorUtility.endChatTimerAsync(it.chid)
            }
            refreshChatList()
        }
    } else if (receivedMessage == "ontyping") {
        // do not handle typing if the chat is ended
        val chid = intent.getStringExtra("chid")
        val isTyping = intent.getBooleanExtra("typing", false)
        // The subtitle is cleared unless all hold: a loaded chat, a chid equal to its rchatid
        // ignoring case, typing true, and status neither 3 nor 4. Example: typing false always
        // clears it.
        if (!(salesIQChat != null && chid != null && chid.equals(
                salesIQChat?.rchatid, ignoreCase = true
            ) && isTyping) || (salesIQChat != null && (salesIQChat?.status == 4 || salesIQChat!!.status == 3))
        ) {
            toolbar?.subtitle = null
            return
        }
        toolbar?.setSubTitleWithTypeface()
    } else if (receivedMessage == "wmsconnect") {

        // On reconnection the send button is disabled and the subtitle cleared before a
        // Reconnection transcript sync that is never marked as the initial call.
        setSendInputButtonState(false)
        setActionButtonState()
        actionBar?.subtitle = null
        refreshChatList()
        if (DeviceConfig.isConnectedToInternet()) {
            chatViewHolder.getnoInternetLayout().setVisibility(View.GONE)
            // Needs either a visitor id or status 7; status 7 syncs it as a proactive chat.
            if (salesIQChat?.visitorid != null || salesIQChat?.status == 7) {
                chatViewModel.syncMessagesTranscript(
                    salesIQChat!!.convID,
                    salesIQChat!!.visitorid,
                    salesIQChat!!.chid,
                    salesIQChat!!.rchatid,
                    isProactiveChat = salesIQChat?.status == 7,
                    isInitialCall = false,
                    syncType = SyncMessagesTranscriptUseCase.MessageSyncType.Reconnection
                )
            }
            // The hand-off banner is refreshed from the latest messages state and skipped while
            // that state is null.
            chatViewModel.messagesStateFlow.value?.let { handleHandOffToOperatorBanner(it) }
        } else {
            chatViewHolder.getnoInternetLayout().setVisibility(View.VISIBLE)
        }

    } else if (receivedMessage == "networkstatus") {
        // Unlike wmsconnect, this sync is marked initial while the view model has not yet
        // completed its first transcript call.
        handleBottomView()

        if (DeviceConfig.isConnectedToInternet()) {
            chatViewHolder.getnoInternetLayout().setVisibility(View.GONE)

            if (salesIQChat?.visitorid != null || salesIQChat?.status == 7)
                chatViewModel.syncMessagesTranscript(
                    salesIQChat?.convID,
                    salesIQChat?.visitorid,
                    salesIQChat!!.chid,
                    salesIQChat?.rchatid,
                    isProactiveChat = salesIQChat?.status == 7,
                    isInitialCall = !chatViewModel.isInitialTranscriptCallCompleted,
                    syncType = SyncMessagesTranscriptUseCase.MessageSyncType.Reconnection
                )
            chatViewModel.messagesStateFlow.value?.let { handleHandOffToOperatorBanner(it) }
        } else {
            // Offline only shows the no-internet layout; no sync is attempted until a later
            // broadcast reports a connection.
            chatViewHolder.getnoInternetLayout().setVisibility(View.VISIBLE)
        }
    }
  }
}
