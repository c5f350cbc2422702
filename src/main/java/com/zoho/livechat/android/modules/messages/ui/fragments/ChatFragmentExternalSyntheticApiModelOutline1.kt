/*
 * An empty class with no fields, methods or behavior of its own.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

class ChatFragmentExternalSyntheticApiModelOutline1
