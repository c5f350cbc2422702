/*
 * Inflates the bot skip card, adds it to the given ConstraintLayout, and verifies that its inner
 * container, skip text and skip view exist, keeping only the card as root.
 */
package com.zoho.livechat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.lascade.marinetracker.R;
import com.zoho.livechat.android.modules.common.ui.views.MobilistenTextView;

public final class SiqItemBotSkipBinding {
    private final CardView rootView;

    private SiqItemBotSkipBinding(CardView rootView) {
        this.rootView = rootView;
    }

    public final CardView getRoot() {
        return this.rootView;
    }

    public static SiqItemBotSkipBinding inflate(LayoutInflater layoutInflater, ConstraintLayout parent) {
        // Inflating with attachToRoot false lets parent build the layout params, and addView then
        // attaches the card with them. A null parent fails at addView with a NullPointerException.
        View root = layoutInflater.inflate(R.layout.siq_item_bot_skip, parent, false);
        parent.addView(root);
        CardView rootView = (CardView) root;
        int missingId = R.id.siq_skip_parent;
        if (((LinearLayout) ViewBindings.findChildViewById(root, R.id.siq_skip_parent)) != null) {
            missingId = R.id.siq_skip_text;
            if (((MobilistenTextView) ViewBindings.findChildViewById(root, R.id.siq_skip_text)) != null) {
                missingId = R.id.siq_skip_view;
                if (((RelativeLayout) ViewBindings.findChildViewById(root, R.id.siq_skip_view)) != null) {
                    return new SiqItemBotSkipBinding(rootView);
                }
            }
        }
        // By this point the card has already been added to parent, so a failed check throws with
        // the card still in the hierarchy.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));
    }
}
