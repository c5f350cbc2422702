/*
 * Inflates the message-loading dialog layout and checks that its loader, loading container, modal
 * background and loading text are present, keeping only the root and the background view. inflate
 * is the only way to build the binding. Callers reach the background through the public field and
 * the layout through getRoot.
 */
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

    private ItemMessageLoadingDialogBinding(ConstraintLayout rootView, View modalBackground) {
        this.rootView = rootView;
        this.modalBackground = modalBackground;
    }

    public final ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * The layout is inflated with attachToRoot false, so parent only supplies layout params and
     * the caller must add getRoot() to a hierarchy itself. The root is cast to ConstraintLayout
     * before any view is checked.
     */
    public static ItemMessageLoadingDialogBinding inflate(LayoutInflater layoutInflater, ViewGroup parent) {
        View root = layoutInflater.inflate(R.layout.item_message_loading_dialog, parent, false);
        ConstraintLayout rootView = (ConstraintLayout) root;
        // The remaining views are only checked for presence; just the modal background is kept.
        int missingId = R.id.loader;
        // Each lookup records its ID in missingId before checking it, so the exception names the first
        // view that is absent.
        if (((ProgressBar) ViewBindings.findChildViewById(root, R.id.loader)) != null) {
            missingId = R.id.loading_layout;
            if (((ConstraintLayout) ViewBindings.findChildViewById(root, R.id.loading_layout)) != null) {
                missingId = R.id.modal_background;
                View modalBackground = ViewBindings.findChildViewById(root, R.id.modal_background);
                if (modalBackground != null) {
                    missingId = R.id.text_loading_messages;
                    if (((MobilistenTextView) ViewBindings.findChildViewById(root, R.id.text_loading_messages)) != null) {
                        return new ItemMessageLoadingDialogBinding(rootView, modalBackground);
                    }
                }
            }
        }
        // Reached when any lookup returns null. For example, if loader and loading_layout exist
        // but modal_background does not, missingId holds modal_background and that resource name
        // ends the message.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));
    }
}
