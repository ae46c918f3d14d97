/*
 * Turns a session's device flags into the string resource that labels its device type.
 */
package com.quarivel.khabbir.feature.profile.data.model

import com.quarivel.khabbir.R

data class UserAgentDAM(
	val isIpad: Boolean,
	val isIphone: Boolean,
	val isAndroid: Boolean,
	val isDesktop: Boolean,
) {
	/**
	 * Flags are checked in order, so the first true one wins: iPad before iPhone, Android, then
	 * desktop. If no flag is set, the web label is returned.
	 */
	fun typeNameResource() = when {
		isIpad -> R.string.session_ua_lbl_ipad
		isIphone -> R.string.session_ua_lbl_iphone
		isAndroid -> R.string.session_ua_lbl_android
		isDesktop -> R.string.session_ua_lbl_desktop
		else -> R.string.session_ua_lbl_web
	}
}
