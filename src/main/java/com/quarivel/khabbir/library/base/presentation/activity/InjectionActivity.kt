package com.quarivel.khabbir.library.base.presentation.activity

import androidx.appcompat.app.AppCompatActivity
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein

/**
 * Gives activities Kodein injection from the application's container.
 */
abstract class InjectionActivity : AppCompatActivity(), KodeinAware {

    override val kodein: Kodein by closestKodein()
}
