/*
 * Inflates the alert dialog layout on its own, with no parent, and exposes its title, subtitle and
 * the positive and negative buttons so callers can fill in text and wire clicks. Every field is
 * assigned from a non-null lookup, so a returned binding never holds a null view. Any absent view
 * instead raises a NullPointerException naming its resource.
 */
package com.zoho.livechat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.lascade.marinetracker.R;
import com.zoho.livechat.android.modules.common.ui.views.MobilistenTextView;

public final class SiqAlertDialogBinding {
    public final MobilistenTextView siqNegativeButton;
    public final MobilistenTextView siqPositiveButton;
    public final TextView siqSubTitleTextView;
    public final TextView siqTitleTextView;
    private final ConstraintLayout rootView;

    private SiqAlertDialogBinding(ConstraintLayout rootView, MobilistenTextView siqNegativeButton, MobilistenTextView siqPositiveButton, TextView siqSubTitleTextView, TextView siqTitleTextView) {
        this.rootView = rootView;
        this.siqNegativeButton = siqNegativeButton;
        this.siqPositiveButton = siqPositiveButton;
        this.siqSubTitleTextView = siqSubTitleTextView;
        this.siqTitleTextView = siqTitleTextView;
    }

    public final ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Passing a null parent with attachToRoot false yields a detached root, so the caller must
     * place getRoot() in a dialog or window. The root's layout_ attributes have no parent to build
     * params from.
     */
    public static SiqAlertDialogBinding inflate(LayoutInflater layoutInflater) {
        View root = layoutInflater.inflate(R.layout.siq_alert_dialog, null, false);
        // All four views are required and checked in this order; missingId always holds the ID currently
        // being checked.
        int missingId = R.id.siq_negative_button;
        MobilistenTextView siqNegativeButton = (MobilistenTextView) ViewBindings.findChildViewById(root, R.id.siq_negative_button);
        if (siqNegativeButton != null) {
            missingId = R.id.siq_positive_button;
            MobilistenTextView siqPositiveButton = (MobilistenTextView) ViewBindings.findChildViewById(root, R.id.siq_positive_button);
            if (siqPositiveButton != null) {
                missingId = R.id.siq_sub_title_text_view;
                TextView siqSubTitleTextView = (TextView) ViewBindings.findChildViewById(root, R.id.siq_sub_title_text_view);
                if (siqSubTitleTextView != null) {
                    missingId = R.id.siq_title_text_view;
                    TextView siqTitleTextView = (TextView) ViewBindings.findChildViewById(root, R.id.siq_title_text_view);
                    if (siqTitleTextView != null) {
                        // The cast to ConstraintLayout happens only once all four lookups succeed.
                        return new SiqAlertDialogBinding((ConstraintLayout) root, siqNegativeButton, siqPositiveButton, siqSubTitleTextView, siqTitleTextView);
                    }
                }
            }
        }
        // For example, if both buttons resolve but the subtitle is absent, missingId was set to
        // siq_sub_title_text_view just before that lookup, so the message names the subtitle.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));
    }
}
