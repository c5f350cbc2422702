/*
 * Inflates the recycler-view item layout directly into a given ConstraintLayout and exposes the
 * RecyclerView found there. The binding keeps no root, and the parent passed to the constructor is
 * not stored.
 */
package com.zoho.livechat.android.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import androidx.recyclerview.widget.RecyclerView;

import com.lascade.marinetracker.R;

public final class ItemRecyclerViewBinding {
    public final RecyclerView siqRecyclerView;

    private ItemRecyclerViewBinding(ViewGroup parent, RecyclerView siqRecyclerView) {
        this.siqRecyclerView = siqRecyclerView;
    }

    public static ItemRecyclerViewBinding inflate(LayoutInflater layoutInflater, ConstraintLayout parent) {
        if (parent != null) {
            // The two-argument inflate attaches the layout to parent, so the lookup below searches
            // parent's whole subtree for the recycler ID.
            layoutInflater.inflate(R.layout.item_recycler_view, parent);
            RecyclerView siqRecyclerView = (RecyclerView) ViewBindings.findChildViewById(parent, R.id.siq_recycler_view);
            if (siqRecyclerView != null) {
                return new ItemRecyclerViewBinding(parent, siqRecyclerView);
            }
            throw new NullPointerException("Missing required view with ID: ".concat(parent.getResources().getResourceName(R.id.siq_recycler_view)));
        }
        throw new NullPointerException("parent");
    }
}
