/*
 * Builds the app-wide Kodein container from the application's own bindings and from the shared and
 * per-feature modules. The container is built lazily, on first lookup. When the app starts,
 * onCreate plants a debug logging tree.
 */
package com.quarivel.khabbir.app

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.fragment.app.Fragment
import com.quarivel.khabbir.app.feature.CommonKodeinModule
import com.quarivel.khabbir.appModule
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.registerContextTranslator
import timber.log.Timber

/**
 * The app's Kodein container: activities, fragments and services take their injections from here.
 */
class KhabberApplication : Application(), KodeinAware {

    /**
     * Kodein.lazy defers building until kodein is first read, by which time the Application
     * instance is fully constructed and can be bound as itself.
     */
    override val kodein = Kodein.lazy {
        bind<KhabberApplication>() with instance(this@KhabberApplication)
        // Any Context injection resolves to the long-lived application context, never to an
        // activity.
        bind<Context>() with instance(this@KhabberApplication)
        // Fragments resolve activity-scoped bindings, such as SharedViewModel, through their activity.
        registerContextTranslator<Fragment, Activity> { it.requireActivity() }

        import(appModule)
        import(CommonKodeinModule.kodeinModule)
        import(com.quarivel.khabbir.feature.login.FeatureKodeinModule.kodeinModule)
        import(com.quarivel.khabbir.feature.home.FeatureKodeinModule.kodeinModule)
        import(com.quarivel.khabbir.feature.story.FeatureKodeinModule.kodeinModule)
        import(com.quarivel.khabbir.feature.mydraft.FeatureKodeinModule.kodeinModule)
        import(com.quarivel.khabbir.feature.profile.FeatureKodeinModule.kodeinModule)
        import(com.quarivel.khabbir.feature.invitation.FeatureKodeinModule.kodeinModule)
    }

    override fun onCreate() {
        super.onCreate()
        // Planting only when no tree exists keeps each log message from being written twice.
        if (Timber.treeCount() == 0) Timber.plant(Timber.DebugTree())
    }
}
