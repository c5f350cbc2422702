/*
 * Inflates or binds the generated view bindings of the chat layouts and checks that each binding
 * field points at the view with the matching id. Inflating with a parent attaches the root to that
 * parent, as the root's parent shows. The second test pins the NullPointerException messages a
 * binding gives when a required view or its parent is missing.
 */
package com.zoho.livechat.android.databinding

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lascade.marinetracker.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BindingsTest {
    /**
     * The app theme is wrapped around the application context so that layouts resolving theme
     * attributes can inflate.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_MarineTracker)
    private val inflater = LayoutInflater.from(context)

    @Test
    fun eachBindingFindsTheViewsOfItsLayout() {
        val parent = ConstraintLayout(context)
        assertEquals(R.id.modal_background, ItemMessageLoadingDialogBinding.inflate(inflater, parent).modalBackground.id)
        assertEquals(R.id.siq_recycler_view, ItemRecyclerViewBinding.inflate(inflater, parent).siqRecyclerView.id)
        // This inflate attaches the root to the parent, so the root's parent is that same
        // ConstraintLayout.
        assertSame(parent, SiqItemBotSkipBinding.inflate(inflater, parent).root.parent)
        val alert = SiqAlertDialogBinding.inflate(inflater)
        assertEquals(
            listOf(R.id.siq_title_text_view, R.id.siq_sub_title_text_view, R.id.siq_positive_button, R.id.siq_negative_button),
            listOf(alert.siqTitleTextView, alert.siqSubTitleTextView, alert.siqPositiveButton, alert.siqNegativeButton).map { it.id }
        )
        // This binding requires a non-null parent, given here as a FrameLayout.
        val replied = SiqItemRepliedMessageBinding.inflate(inflater, FrameLayout(context))
        assertEquals(R.id.text_view_replied_message_sender_name, replied.textViewRepliedMessageSenderName.id)
        assertEquals(R.id.vertical_bar_bottom_space, replied.verticalBarBottomSpace.id)
        // bind is given a view inflated without a parent, so bind is checked separately from
        // inflate.
        val sheet = MessageOperationBottomSheetBinding.bind(inflater.inflate(R.layout.message_operation_bottom_sheet, null))
        assertEquals(R.id.recycler_view_message_operations, sheet.recyclerViewMessageOperations.id)
        val row = ItemMessageOperationBinding.bind(inflater.inflate(R.layout.item_message_operation, null))
        assertEquals(R.id.text_operation, row.textOperation.id)
    }

    @Test
    fun aMissingViewOrParentIsNamed() {
        // Only the image view exists, so bind fails on text_operation and names it by its full
        // resource name.
        val onlyImage = ConstraintLayout(context).apply { addView(ImageView(context).apply { id = R.id.image_operation }) }
        val missing = assertThrows(NullPointerException::class.java) { ItemMessageOperationBinding.bind(onlyImage) }
        assertEquals("Missing required view with ID: com.lascade.marinetracker:id/text_operation", missing.message)
        val empty = assertThrows(NullPointerException::class.java) { MessageOperationBottomSheetBinding.bind(ConstraintLayout(context)) }
        // With no children, the first id checked is dragger, so the order of the checks decides
        // which name appears.
        assertEquals("Missing required view with ID: com.lascade.marinetracker:id/dragger", empty.message)
        val noParent = assertThrows(NullPointerException::class.java) { SiqItemRepliedMessageBinding.inflate(inflater, null) }
        // The message is just the parameter name, parent.
        assertEquals("parent", noParent.message)
    }
}
