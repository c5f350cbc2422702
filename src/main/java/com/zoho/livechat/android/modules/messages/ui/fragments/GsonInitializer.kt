/*
 * Private callable object whose invocation returns the shared DataModule.gson instance.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import com.zoho.livechat.android.modules.common.DataModule

private object GsonInitializer : () -> Any? by { DataModule.gson }
