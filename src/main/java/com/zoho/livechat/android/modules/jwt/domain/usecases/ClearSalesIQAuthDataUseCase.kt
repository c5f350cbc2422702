/*
 * Declares a bare class with no members, so it holds no state.
 */
package com.zoho.livechat.android.modules.jwt.domain.usecases

internal class ClearSalesIQAuthDataUseCase
