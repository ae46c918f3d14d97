package com.quarivel.khabbir

import com.quarivel.khabbir.feature.main.viewModel.MainViewModel
import com.quarivel.khabbir.feature.triggerHistory.TriggerHistoryEventBusRepository
import com.quarivel.khabbir.feature.triggerHistory.TriggerHistoryEventHandler
import com.quarivel.khabbir.feature.triggerHistory.TriggerHistoryMutableEventBusRepository
import com.quarivel.khabbir.feature.triggerHistory.viewModel.TriggerHistoryViewModel
import com.quarivel.khabbir.util.Preferences
import okhttp3.OkHttpClient
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

/**
 * Each read-only event bus binding resolves to the same singleton as its mutable binding, so code
 * that publishes and code that only observes share one bus; binding a separate instance would cut
 * them apart. The adapters come from providers, so every retrieval builds a new one and no two
 * lists share an adapter. The refresh history handler is bound under the "refresh" tag and
 * resolves only when that tag is requested.
 */
val appModule: Kodein.Builder.() -> Unit = {
    bind<OkHttpClient>() with singleton { OkHttpClient.Builder().build() }
    bind<AppApi>() with singleton { AppApiImpl(instance()) }

    bind() from singleton { AppDatabase.getInstance(instance()) }
    bind() from singleton { Preferences(instance()) }
    bind() from singleton { TriggerRepository(instance(), instance()) }
    bind() from singleton { TriggerHistoryRepository(instance(), instance()) }
    bind() from singleton { SettingsRepository(instance()) }
    bind() from singleton { NotificationHelper(instance()) }
    bind() from singleton { PermissionHelper(instance()) }

    bind<TriggerHistoryMutableEventBusRepository>() with singleton { TriggerHistoryEventBusRepositoryImpl() }
    bind<TriggerHistoryEventBusRepository>() with singleton { instance<TriggerHistoryMutableEventBusRepository>() }
    bind<MainMutableEventBusRepository>() with singleton { MainEventBusRepositoryImpl() }
    bind<MainEventBusRepository>() with singleton { instance<MainMutableEventBusRepository>() }

    bind<TriggerHistoryEventHandler>(tag = "refresh") with singleton { RefreshTriggerHistoryEventHandler(instance()) }

    // View models live as long as their lifecycle owner
    bind<MainViewModel>() with scoped(AndroidLifecycleScope).singleton { MainViewModelImpl(instance(), instance()) }
    bind<TriggerHistoryViewModel>() with scoped(AndroidLifecycleScope).singleton { TriggerHistoryViewModelImpl(instance(), instance()) }
    bind<TriggerListViewModel>() with scoped(AndroidLifecycleScope).singleton { TriggerListViewModelImpl(instance(), instance()) }
    bind<TriggerDetailsViewModel>() with scoped(AndroidLifecycleScope).singleton { TriggerDetailsViewModelImpl(instance(), instance()) }
    bind<SettingsViewModel>() with scoped(AndroidLifecycleScope).singleton { SettingsViewModelImpl(instance(), instance()) }

    bind() from provider { TriggerHistoryAdapter() }
    bind() from provider { TriggerListAdapter() }

    bind() from singleton { AppLifecycleObserver(instance()) }
}
