/*
 * Shows MobilistenAlertDialog through its display overloads on a started AppCompatActivity and
 * reads back its texts, hidden parts and button behavior. text() returns a view's text only when
 * the view is visible, so null means that part is hidden. The last test goes through
 * ManifestPermissionUtil, whose positive button starts the app settings screen for the request
 * code it was given.
 */
package com.zoho.livechat.android.modules.common.ui.dialogs

import android.content.DialogInterface
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.lascade.marinetracker.R
import com.zoho.livechat.android.utils.ManifestPermissionUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MobilistenAlertDialogTest {
    /**
     * setup() takes the activity to resumed, so a dialog can be shown on it.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /**
     * The view must exist in the dialog, but null comes back when it is not visible.
     */
    private fun AlertDialog.text(id: Int) = findViewById<TextView>(id)!!.let { if (it.visibility == View.VISIBLE) it.text.toString() else null }

    @Test
    fun displayShowsTheTextsAndRunsTheTappedButtonsAction() {
        val tapped = mutableListOf<Int>()
        var dismissed = false
        val dialog = MobilistenAlertDialog.display(
            activity, "Title", "Message", "Yes", { _, which -> tapped += which },
            negativeButtonText = "No", negativeAction = { _, which -> tapped += which },
            onDismissListener = { dismissed = true }
        )!!
        assertTrue(dialog.isShowing)
        assertEquals(listOf("Title", "Message", "Yes", "No"),
            listOf(R.id.siq_title_text_view, R.id.siq_sub_title_text_view, R.id.siq_positive_button, R.id.siq_negative_button).map { dialog.text(it) })
        // The negative button runs its action with BUTTON_NEGATIVE and closes the dialog.
        dialog.findViewById<View>(R.id.siq_negative_button)!!.performClick()
        assertEquals(listOf(DialogInterface.BUTTON_NEGATIVE), tapped)
        assertFalse(dialog.isShowing)
        // The dismiss listener runs only after the main looper is idled, so dismissed is checked
        // after that.
        ShadowLooper.idleMainLooper()
        assertTrue(dismissed)
    }

    @Test
    fun theThirteenArgumentFormHidesTheMissingTitleAndNegativeButton() {
        var tapped = 0
        // With a null title and null negative texts, those views are hidden, and with these
        // arguments the dialog must not be cancelable.
        val dialog = MobilistenAlertDialog.display(
            activity, null, "Gone", "Okay", { _, which -> tapped = which },
            null, null, null, null, null, false, false
        )!!
        assertNull(dialog.text(R.id.siq_title_text_view))
        assertNull(dialog.text(R.id.siq_negative_button))
        assertFalse(shadowOf(dialog).isCancelable)
        dialog.findViewById<View>(R.id.siq_positive_button)!!.performClick()
        // The positive action receives BUTTON_POSITIVE as which.
        assertEquals(DialogInterface.BUTTON_POSITIVE, tapped)
        // Without an activity, display returns null instead of a dialog.
        assertNull(MobilistenAlertDialog.display(null, null, "x", "y", null))
    }

    @Test
    fun permissionDialogOpensTheAppSettingsForTheRequestCode() {
        val dialog = ManifestPermissionUtil.showAndGetAlertDialog(activity, 305, "Needs the microphone")!!
        assertEquals("Needs the microphone", dialog.text(R.id.siq_sub_title_text_view))
        dialog.findViewById<View>(R.id.siq_positive_button)!!.performClick()
        // Settings is started for a result with the request code passed in, 305, and its data is
        // package: followed by the app's package name.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(305, started.requestCode)
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.intent.action)
        assertEquals("package:" + activity.packageName, started.intent.dataString)
        assertFalse(dialog.isShowing)
    }
}
