/*
 * Inflates the replied-message preview layout straight into a caller-supplied parent and exposes
 * its six parts: the attachment-type icon, the background, the message text, the sender name, the
 * vertical bar and the space below that bar. The binding stores no root view. The parent reaches
 * the constructor but is dropped, so callers keep their own reference to the container. A null
 * parent is rejected before any inflation.
 */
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

    private SiqItemRepliedMessageBinding(ViewGroup parent, ImageView imageRepliedAttachmentType, View repliedMessageBackground, MobilistenTextView textViewRepliedMessage, MobilistenTextView textViewRepliedMessageSenderName, View verticalBar, View verticalBarBottomSpace) {
        this.imageRepliedAttachmentType = imageRepliedAttachmentType;
        this.repliedMessageBackground = repliedMessageBackground;
        this.textViewRepliedMessage = textViewRepliedMessage;
        this.textViewRepliedMessageSenderName = textViewRepliedMessageSenderName;
        this.verticalBar = verticalBar;
        this.verticalBarBottomSpace = verticalBarBottomSpace;
    }

    public static SiqItemRepliedMessageBinding inflate(LayoutInflater layoutInflater, ViewGroup parent) {
        if (parent != null) {
            // The two-argument inflate attaches the layout's views to parent, so every lookup
            // below searches parent's subtree rather than a separate root. Those views stay
            // attached even if a later check throws.
            layoutInflater.inflate(R.layout.siq_item_replied_message, parent);
            // Six views are checked in order; missingId tracks the current ID so the exception names the
            // first one absent.
            int missingId = R.id.image_replied_attachment_type;
            ImageView imageRepliedAttachmentType = (ImageView) ViewBindings.findChildViewById(parent, R.id.image_replied_attachment_type);
            if (imageRepliedAttachmentType != null) {
                missingId = R.id.replied_message_background;
                View repliedMessageBackground = ViewBindings.findChildViewById(parent, R.id.replied_message_background);
                if (repliedMessageBackground != null) {
                    missingId = R.id.text_view_replied_message;
                    MobilistenTextView textViewRepliedMessage = (MobilistenTextView) ViewBindings.findChildViewById(parent, R.id.text_view_replied_message);
                    if (textViewRepliedMessage != null) {
                        missingId = R.id.text_view_replied_message_sender_name;
                        MobilistenTextView textViewRepliedMessageSenderName = (MobilistenTextView) ViewBindings.findChildViewById(parent, R.id.text_view_replied_message_sender_name);
                        if (textViewRepliedMessageSenderName != null) {
                            missingId = R.id.vertical_bar;
                            View verticalBar = ViewBindings.findChildViewById(parent, R.id.vertical_bar);
                            if (verticalBar != null) {
                                missingId = R.id.vertical_bar_bottom_space;
                                View verticalBarBottomSpace = ViewBindings.findChildViewById(parent, R.id.vertical_bar_bottom_space);
                                if (verticalBarBottomSpace != null) {
                                    // All six views are non-null when this returns, so callers may
                                    // use any field without a null check.
                                    return new SiqItemRepliedMessageBinding(parent, imageRepliedAttachmentType, repliedMessageBackground, textViewRepliedMessage, textViewRepliedMessageSenderName, verticalBar, verticalBarBottomSpace);
                                }
                            }
                        }
                    }
                }
            }
            // For example, if the icon, the background and both text views are found but
            // vertical_bar is absent, missingId was last set to vertical_bar and that ID's
            // resource name forms the message.
            throw new NullPointerException("Missing required view with ID: ".concat(parent.getResources().getResourceName(missingId)));
        }
        // Thrown without touching the inflater when parent is null, since every view is inflated
        // into parent and looked up there.
        throw new NullPointerException("parent");
    }
}
