/*
 * Binds an already inflated message-operation bottom sheet, requiring a drag handle view and the
 * RecyclerView that lists the operations, and keeps both alongside the root. Lookups run in order
 * and stop at the first absent view.
 */
package com.zoho.livechat.android.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import androidx.recyclerview.widget.RecyclerView;

import com.lascade.marinetracker.R;

public final class MessageOperationBottomSheetBinding {
    public final View dragger;
    public final RecyclerView recyclerViewMessageOperations;
    private final ConstraintLayout rootView;

    private MessageOperationBottomSheetBinding(ConstraintLayout rootView, View dragger, RecyclerView recyclerViewMessageOperations) {
        this.rootView = rootView;
        this.dragger = dragger;
        this.recyclerViewMessageOperations = recyclerViewMessageOperations;
    }

    public final ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * view is expected to be the sheet's root ConstraintLayout. It is cast only after both
     * children are found, so a missing child is reported by its ID before any cast.
     */
    public static MessageOperationBottomSheetBinding bind(View view) {
        int missingId = R.id.dragger;
        View dragger = ViewBindings.findChildViewById(view, R.id.dragger);
        if (dragger != null) {
            missingId = R.id.recycler_view_message_operations;
            RecyclerView recyclerViewMessageOperations = (RecyclerView) ViewBindings.findChildViewById(view, R.id.recycler_view_message_operations);
            if (recyclerViewMessageOperations != null) {
                return new MessageOperationBottomSheetBinding((ConstraintLayout) view, dragger, recyclerViewMessageOperations);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}
