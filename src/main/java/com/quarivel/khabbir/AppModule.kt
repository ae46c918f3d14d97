/*
 * Builds the app's Kodein object graph: networking, secured storage, view models, image loading
 * and list adapters. Singleton bindings are created on first lookup and then shared, while
 * provider bindings build a new object on every lookup. The main Retrofit resolves the single
 * OkHttpClient, which in turn resolves the interceptors. The token service comes from a separate
 * "auth" Retrofit instead. Each view model is kept once per fragment lifecycle scope.
 */
package com.quarivel.khabbir

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import coil.ImageLoader
import com.quarivel.khabbir.app.data.retrofit.ConnectivityInterceptor
import com.quarivel.khabbir.app.data.retrofit.CurlLoggerInerceptor
import com.quarivel.khabbir.app.data.retrofit.HeaderInterceptor
import com.quarivel.khabbir.app.data.retrofit.RefreshInterceptor
import com.quarivel.khabbir.app.data.retrofit.services.TokenService
import com.quarivel.khabbir.app.data.sharedpref.SecuredStorage
import com.quarivel.khabbir.app.presentation.recyclerview.LinksAdapter
import com.quarivel.khabbir.app.presentation.recyclerview.MediaAttachmentAdapter
import com.quarivel.khabbir.app.presentation.search.SearchViewModel
import com.quarivel.khabbir.app.presentation.submission.SubmissionAttachmentLinkViewModel
import com.quarivel.khabbir.app.presentation.submission.SubmissionAttachmentUploadViewModel
import com.quarivel.khabbir.app.presentation.submission.SubmissionLoadDraftViewModel
import com.quarivel.khabbir.app.presentation.submission.SubmissionViewModel
import com.squareup.moshi.Moshi
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * The system property that points both Retrofit instances at another server, such as the stand-in
 * server on this machine.
 */
const val API_URL_PROPERTY = "khabbir.api.url"

val appModule = Kodein.Module("appModule") {
  // networking; a new Retrofit builder for each Retrofit, so the "auth" one takes neither the main
  // client nor its converter
  bind<Retrofit.Builder>() with provider { Retrofit.Builder() }
  // Shared as a singleton, but only the OkHttpClient singleton below builds from it, so its
  // settings are applied once.
  bind<OkHttpClient.Builder>() with singleton { OkHttpClient.Builder() }
  // Conflated, so a subscriber that falls behind sees only the latest Boolean sent, not each one.
  bind() from singleton { BroadcastChannel<Boolean>(Channel.CONFLATED) }
  bind() from singleton { SecuredStorage(instance()) }
  bind() from singleton { HeaderInterceptor(instance()) }
  bind() from singleton { RefreshInterceptor(instance(), instance(), instance()) }
  bind() from singleton { ConnectivityInterceptor(instance()) }
  bind() from singleton { CurlLoggerInerceptor() }
  // Built on the auth Retrofit, which sets no client, so Retrofit makes its own default
  // OkHttpClient and token calls skip the connectivity, header and refresh interceptors.
  bind() from singleton { instance<Retrofit>("auth").create(TokenService::class.java) }
  bind<HttpLoggingInterceptor>() with singleton {
    HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BASIC }
  }
  bind<OkHttpClient>() with singleton {
    // Application interceptors run in the order added, connectivity before refresh. The header
    // interceptor is a network interceptor, so it runs after both, once for each request actually
    // sent over the network, redirects included.
    instance<OkHttpClient.Builder>()
      .addInterceptor(instance<ConnectivityInterceptor>())
      .addNetworkInterceptor(instance<HeaderInterceptor>())
      .addInterceptor(instance<RefreshInterceptor>())
      .connectTimeout(30, TimeUnit.SECONDS)
      .readTimeout(30, TimeUnit.SECONDS)
      .writeTimeout(30, TimeUnit.SECONDS)
      .build()
  }
  // One Moshi with no extra adapters, shared by the converter factories of both Retrofit
  // instances.
  bind<Moshi>() with singleton { Moshi.Builder().build() }
  bind<Retrofit>() with singleton {
    instance<Retrofit.Builder>()
      .baseUrl(System.getProperty(API_URL_PROPERTY, "https://api.service.example/")!!)
      .addConverterFactory(MoshiConverterFactory.create(instance()))
      .client(instance())
      .build()
  }
  // Reuses the Moshi singleton but calls no client(), which is what keeps token calls off the main
  // client.
  bind<Retrofit>("auth") with singleton {
    instance<Retrofit.Builder>()
      .baseUrl(System.getProperty(API_URL_PROPERTY, "https://auth.service.example/")!!)
      .addConverterFactory(MoshiConverterFactory.create(instance()))
      .build()
  }

  // viewmodels, one instance per fragment lifecycle
  bind<SearchViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton(creator = SearchViewModelBinding)
  bind<SubmissionViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton(creator = SubmissionViewModelBinding)
  bind<SubmissionAttachmentUploadViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton(creator = SubmissionAttachmentUploadViewModelBinding)
  bind<SubmissionAttachmentLinkViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton(creator = SubmissionAttachmentLinkViewModelBinding)
  bind<SubmissionLoadDraftViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton(creator = SubmissionLoadDraftViewModelBinding)

  bind() from singleton { ImageLoader(instance()) }

  // adapters
  bind() from provider { MediaAttachmentAdapter() }
  // Like the media adapter, bound as a provider, so each lookup builds a new adapter rather than
  // sharing one between lists.
  bind() from provider { LinksAdapter() }
}
