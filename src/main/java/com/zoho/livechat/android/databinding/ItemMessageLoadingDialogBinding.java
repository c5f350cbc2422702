package com.zoho.livechat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.lascade.marinetracker.R;
import com.zoho.livechat.android.modules.common.ui.views.MobilistenTextView;

public final class ItemMessageLoadingDialogBinding {
    private final ConstraintLayout rootView;
    public final View modalBackground;

    private ItemMessageLoadingDialogBinding(ConstraintLayout constraintLayout, View view) {
        this.rootView = constraintLayout;
        this.modalBackground = view;
    }

    public final ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ItemMessageLoadingDialogBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // Inflated without attaching to the parent, so the caller decides when and where the root
        // is added.
        View inflate = layoutInflater.inflate(R.layout.item_message_loading_dialog, viewGroup, false);
        ConstraintLayout constraintLayout = (ConstraintLayout) inflate;
        // The remaining views are only checked for presence; just the modal background is kept.
        int i = R.id.loader;
        // Each lookup records its ID in i before checking it, so the exception names the first
        // view that is absent.
        if (((ProgressBar) ViewBindings.findChildViewById(inflate, R.id.loader)) != null) {
            i = R.id.loading_layout;
            if (((ConstraintLayout) ViewBindings.findChildViewById(inflate, R.id.loading_layout)) != null) {
                i = R.id.modal_background;
                View findChildViewById = ViewBindings.findChildViewById(inflate, R.id.modal_background);
                if (findChildViewById != null) {
                    i = R.id.text_loading_messages;
                    if (((MobilistenTextView) ViewBindings.findChildViewById(inflate, R.id.text_loading_messages)) != null) {
                        return new ItemMessageLoadingDialogBinding(constraintLayout, findChildViewById);
                    }
                }
            }
        }
        // Reached when any of the four views is missing; the resource name in the message
        // identifies which one.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }
}
