package com.zoho.livechat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewbinding.ViewBindings;

import com.lascade.marinetracker.R;
import com.zoho.livechat.android.modules.common.ui.views.MobilistenTextView;

public final class SiqItemRepliedMessageBinding {
    public final ImageView imageRepliedAttachmentType;
    public final View repliedMessageBackground;
    public final MobilistenTextView textViewRepliedMessage;
    public final MobilistenTextView textViewRepliedMessageSenderName;
    public final View verticalBar;
    public final View verticalBarBottomSpace;

    private SiqItemRepliedMessageBinding(ViewGroup viewGroup, ImageView imageView, View view, MobilistenTextView mobilistenTextView, MobilistenTextView mobilistenTextView2, View view2, View view3) {
        this.imageRepliedAttachmentType = imageView;
        this.repliedMessageBackground = view;
        this.textViewRepliedMessage = mobilistenTextView;
        this.textViewRepliedMessageSenderName = mobilistenTextView2;
        this.verticalBar = view2;
        this.verticalBarBottomSpace = view3;
    }

    /**
     * Requires a non-null parent; the layout is merged into it, so all lookups search the parent
     * directly.
     */
    public static SiqItemRepliedMessageBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        if (viewGroup != null) {
            // After this call the parent already contains the inflated views, so a later
            // missing-view exception leaves them attached.
            layoutInflater.inflate(R.layout.siq_item_replied_message, viewGroup);
            // Six views are checked in order; i tracks the current ID so the exception names the
            // first one absent.
            int i = R.id.image_replied_attachment_type;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(viewGroup, R.id.image_replied_attachment_type);
            if (imageView != null) {
                i = R.id.replied_message_background;
                View findChildViewById = ViewBindings.findChildViewById(viewGroup, R.id.replied_message_background);
                if (findChildViewById != null) {
                    i = R.id.text_view_replied_message;
                    MobilistenTextView mobilistenTextView = (MobilistenTextView) ViewBindings.findChildViewById(viewGroup, R.id.text_view_replied_message);
                    if (mobilistenTextView != null) {
                        i = R.id.text_view_replied_message_sender_name;
                        MobilistenTextView mobilistenTextView2 = (MobilistenTextView) ViewBindings.findChildViewById(viewGroup, R.id.text_view_replied_message_sender_name);
                        if (mobilistenTextView2 != null) {
                            i = R.id.vertical_bar;
                            View findChildViewById2 = ViewBindings.findChildViewById(viewGroup, R.id.vertical_bar);
                            if (findChildViewById2 != null) {
                                i = R.id.vertical_bar_bottom_space;
                                View findChildViewById3 = ViewBindings.findChildViewById(viewGroup, R.id.vertical_bar_bottom_space);
                                if (findChildViewById3 != null) {
                                    // The parent is passed but not stored, so this binding exposes
                                    // no root view.
                                    return new SiqItemRepliedMessageBinding(viewGroup, imageView, findChildViewById, mobilistenTextView, mobilistenTextView2, findChildViewById2, findChildViewById3);
                                }
                            }
                        }
                    }
                }
            }
            throw new NullPointerException("Missing required view with ID: ".concat(viewGroup.getResources().getResourceName(i)));
        }
        throw new NullPointerException("parent");
    }
}
