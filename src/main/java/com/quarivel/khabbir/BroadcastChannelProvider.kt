/*
 * Kodein binding function that creates a new Boolean BroadcastChannel each time the binding is
 * invoked.
 */
package com.quarivel.khabbir

import kotlinx.coroutines.channels.BroadcastChannel

import org.kodein.di.bindings.NoArgSimpleBindingKodein

object BroadcastChannelProvider : (NoArgSimpleBindingKodein<Any>) -> BroadcastChannel<Boolean> {
    override fun invoke(kodein: NoArgSimpleBindingKodein<Any>): BroadcastChannel<Boolean> {
        // With a buffer of one, a send suspends while any open subscription still holds an unread
        // value.
        return BroadcastChannel(1)
    }
}
