/*
 * Hosts the chat screen, taking the story id from the launching intent and keeping the latest
 * network state that BaseActivity reports. Callers should build the intent with the companion
 * getIntent, which writes the id under the same "storyid" key that onCreate reads.
 */
package com.quarivel.khabbir.app.presentation.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.quarivel.khabbir.R
import com.quarivel.khabbir.library.base.presentation.activity.BaseActivity

class ChatActivity : BaseActivity() {

    var isConnected: Boolean? = false
    /**
     * Stays -1 when the launching intent has no "storyid" extra.
     */
    var storyId: Int = -1
    override fun getLayoutResId(): Int = R.layout.activity_chat

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        storyId = intent.getIntExtra("storyid", -1)
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        this.isConnected = isConnected
    }

    companion object {
        const val REQUEST_CODE = 222

        @JvmStatic
        fun getIntent(context: Context, storyId: Int): Intent =
                Intent(context, Class.forName("com.quarivel.khabbir.app.presentation.chat.ChatActivity")).apply {
                    putExtra("storyid", storyId)
                }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
}
