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

    private SiqAlertDialogBinding(ConstraintLayout constraintLayout, MobilistenTextView mobilistenTextView, MobilistenTextView mobilistenTextView2, TextView textView, TextView textView2) {
        this.rootView = constraintLayout;
        this.siqNegativeButton = mobilistenTextView;
        this.siqPositiveButton = mobilistenTextView2;
        this.siqSubTitleTextView = textView;
        this.siqTitleTextView = textView2;
    }

    public final ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static SiqAlertDialogBinding inflate(LayoutInflater layoutInflater) {
        // Inflated with no parent, so layout parameters from the root element are not applied; the
        // caller supplies them when showing the dialog.
        View inflate = layoutInflater.inflate(R.layout.siq_alert_dialog, null, false);
        // All four views are required and checked in this order; i always holds the ID currently
        // being checked.
        int i = R.id.siq_negative_button;
        MobilistenTextView mobilistenTextView = (MobilistenTextView) ViewBindings.findChildViewById(inflate, R.id.siq_negative_button);
        if (mobilistenTextView != null) {
            i = R.id.siq_positive_button;
            MobilistenTextView mobilistenTextView2 = (MobilistenTextView) ViewBindings.findChildViewById(inflate, R.id.siq_positive_button);
            if (mobilistenTextView2 != null) {
                i = R.id.siq_sub_title_text_view;
                TextView textView = (TextView) ViewBindings.findChildViewById(inflate, R.id.siq_sub_title_text_view);
                if (textView != null) {
                    i = R.id.siq_title_text_view;
                    TextView textView2 = (TextView) ViewBindings.findChildViewById(inflate, R.id.siq_title_text_view);
                    if (textView2 != null) {
                        // Argument order matters: negative button, positive button, subtitle, then
                        // title, matching the constructor's parameters.
                        return new SiqAlertDialogBinding((ConstraintLayout) inflate, mobilistenTextView, mobilistenTextView2, textView, textView2);
                    }
                }
            }
        }
        // The message names the first missing view only, even if several are absent.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }
}
