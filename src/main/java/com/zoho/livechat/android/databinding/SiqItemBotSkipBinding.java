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

    private SiqItemBotSkipBinding(CardView cardView) {
        this.rootView = cardView;
    }

    public final CardView getRoot() {
        return this.rootView;
    }

    public static SiqItemBotSkipBinding inflate(LayoutInflater layoutInflater, ConstraintLayout constraintLayout) {
        // Inflated detached and then added explicitly, so the returned view is the card itself and
        // it becomes the last child of the parent.
        View inflate = layoutInflater.inflate(R.layout.siq_item_bot_skip, constraintLayout, false);
        // The card is attached before the child checks, so it stays in the parent even when a
        // required view is missing and an exception is thrown.
        constraintLayout.addView(inflate);
        CardView cardView = (CardView) inflate;
        // These three views are only checked for presence; the binding keeps just the card.
        int i = R.id.siq_skip_parent;
        if (((LinearLayout) ViewBindings.findChildViewById(inflate, R.id.siq_skip_parent)) != null) {
            i = R.id.siq_skip_text;
            if (((MobilistenTextView) ViewBindings.findChildViewById(inflate, R.id.siq_skip_text)) != null) {
                i = R.id.siq_skip_view;
                if (((RelativeLayout) ViewBindings.findChildViewById(inflate, R.id.siq_skip_view)) != null) {
                    return new SiqItemBotSkipBinding(cardView);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }
}
