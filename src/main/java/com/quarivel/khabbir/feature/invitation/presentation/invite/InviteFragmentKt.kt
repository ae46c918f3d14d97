/*
 * Extension functions that let InviteFragment hand the invite message from its view model to other
 * apps. The message goes either through a system share chooser or onto the clipboard as plain
 * text.
 */
@file:JvmName("InviteFragmentKt")

package com.quarivel.khabbir.feature.invitation.presentation.invite

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent

import androidx.core.content.ContextCompat

fun InviteFragment.shareInvitation() {

    val sendIntent: Intent = Intent().apply {
        action = Intent.ACTION_SEND
        putExtra(Intent.EXTRA_SUBJECT, "You’re invited to khabbir")
        putExtra(Intent.EXTRA_TEXT, viewModel.getShareMessage())
        type = "text/plain"
    }

    val shareIntent = Intent.createChooser(sendIntent, "Share link!")
    startActivity(shareIntent)
}

fun InviteFragment.copyToClipBoard() {
    val clipboard = ContextCompat.getSystemService(context!!, ClipboardManager::class.java)
    val clip = ClipData.newPlainText("Khabbir invite", viewModel.getShareMessage())
    // If no clipboard service is returned, the safe call skips this and nothing is copied.
    clipboard?.setPrimaryClip(clip)
}
