/*
 * kodein() finds the nearest container above the fragment. The context, trigger and container are
 * final, so subclasses cannot swap them.
 */
package com.quarivel.khabbir.library.base.presentation.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.KodeinContext
import org.kodein.di.KodeinTrigger
import org.kodein.di.android.x.kodein
import org.kodein.di.generic.kcontext

/**
 * Gives fragments Kodein injection, with the fragment as the context for retrieval.
 */
abstract class InjectionFragment : Fragment(), KodeinAware {

    /**
     * Fragment-scoped bindings, such as the invitation view models, use this fragment as their
     * scope key.
     */
    final override val kodeinContext: KodeinContext<Fragment> =
        kcontext<Fragment>(this)
    final override val kodeinTrigger: KodeinTrigger?
        get() = super.kodeinTrigger

    final override val kodein: Kodein by kodein()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Fires any trigger once the view exists, so triggered retrievals run only from that
        // point.
        kodeinTrigger?.trigger()
    }
}
