package com.zoho.livechat.android.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.lascade.marinetracker.R;
import com.zoho.livechat.android.modules.common.ui.views.MobilistenTextView;

public final class ItemMessageOperationBinding {
    public final ImageView imageOperation;
    private final ConstraintLayout rootView;
    public final MobilistenTextView textOperation;

    private ItemMessageOperationBinding(ConstraintLayout constraintLayout, ImageView imageView, MobilistenTextView mobilistenTextView) {
        this.rootView = constraintLayout;
        this.imageOperation = imageView;
        this.textOperation = mobilistenTextView;
    }

    public final ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * The root is cast to ConstraintLayout only after the image is found, so a wrong root type
     * fails with ClassCastException rather than a missing-view error.
     */
    public static ItemMessageOperationBinding bind(View view) {
        int i = R.id.image_operation;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.image_operation);
        if (imageView != null) {
            ConstraintLayout constraintLayout = (ConstraintLayout) view;
            MobilistenTextView mobilistenTextView = (MobilistenTextView) ViewBindings.findChildViewById(view, R.id.text_operation);
            if (mobilistenTextView != null) {
                return new ItemMessageOperationBinding(constraintLayout, imageView, mobilistenTextView);
            }
            // i is updated only on this path; if the image lookup fails it still holds the image
            // ID for the message.
            i = R.id.text_operation;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
