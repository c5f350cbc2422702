/*
 * Binds an already inflated message-operation row, finding its operation icon and operation text
 * under the given view and keeping both with that view as the root. No inflation happens here, so
 * the caller supplies a view built from the matching layout. bind either returns a complete
 * binding or throws.
 */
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

    private ItemMessageOperationBinding(ConstraintLayout rootView, ImageView imageOperation, MobilistenTextView textOperation) {
        this.rootView = rootView;
        this.imageOperation = imageOperation;
        this.textOperation = textOperation;
    }

    public final ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * view must be the layout's root, since it is both searched and cast to ConstraintLayout.
     */
    public static ItemMessageOperationBinding bind(View view) {
        int missingId = R.id.image_operation;
        ImageView imageOperation = (ImageView) ViewBindings.findChildViewById(view, R.id.image_operation);
        if (imageOperation != null) {
            // The root cast happens only after the icon is found, so a missing icon fails with the
            // ID message rather than a cast error.
            ConstraintLayout rootView = (ConstraintLayout) view;
            MobilistenTextView textOperation = (MobilistenTextView) ViewBindings.findChildViewById(view, R.id.text_operation);
            if (textOperation != null) {
                return new ItemMessageOperationBinding(rootView, imageOperation, textOperation);
            }
            // missingId is updated only on this path; if the image lookup fails it still holds the image
            // ID for the message.
            missingId = R.id.text_operation;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}
