/*
 * Shows MessageActionsBottomSheet for one message and checks that only the actions passing the
 * enabled predicate become rows, in the order Copy then Delete. It then checks that tapping a row
 * reports that action with its message and closes the sheet.
 */
package com.zoho.livechat.android.modules.messages.ui.bottomsheets

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.lascade.marinetracker.R
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.domain.entities.MessageAction
import com.zoho.livechat.android.modules.messages.ui.bottomsheets.MessageActionsBottomSheet.MessageOperationData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MessageActionsBottomSheetTest {
    @Test
    fun listsOnlyTheEnabledActionsAndReportsTheChosenOne() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val message = Message(chatId = "chat", id = "m1", uniqueID = "u1", content = "hello")
        val chosen = mutableListOf<MessageOperationData>()
        val enabled = setOf(MessageAction.Copy, MessageAction.Delete)
        // The third argument decides which actions get rows. The trailing lambda receives the
        // chosen row's action and message.
        val sheet = MessageActionsBottomSheet(activity, message, { it in enabled }) { chosen += it }
        sheet.show()
        // Idling lets the RecyclerView lay out its rows before they are read.
        ShadowLooper.idleMainLooper()

        val rows = sheet.findViewById<RecyclerView>(R.id.recycler_view_message_operations)!!
        val labels = (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.text_operation).text.toString() }
        assertEquals(listOf("Copy", "Delete"), labels)
        // Row 1 is Delete, since only Copy and Delete are enabled.
        rows.getChildAt(1).performClick()
        assertEquals(listOf(MessageOperationData(MessageAction.Delete, message)), chosen)
        assertFalse(sheet.isShowing)
    }
}
