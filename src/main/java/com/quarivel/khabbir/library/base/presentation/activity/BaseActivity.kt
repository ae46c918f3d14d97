/*
 * Base screen that sets the subclass layout, hides the action bar, pans for the soft keyboard and
 * wraps the context with the Lokalise wrapper. A receiver registered in onCreate and unregistered
 * in onDestroy gets connectivity broadcasts and calls the class-wide listener. The activity claims
 * that listener on create and resume and forwards each change into the injected online channel.
 * One non-cancelable loading dialog is added and removed by tag, and a field covers the gap before
 * its transaction runs.
 */
package com.quarivel.khabbir.library.base.presentation.activity

import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.WindowManager
import androidx.annotation.LayoutRes
import androidx.lifecycle.lifecycleScope
import com.quarivel.khabbir.library.base.presentation.fragment.LoadingDialogFragment
import com.quarivel.khabbir.library.base.utils.ConnectionStatusReciever
import com.lokalise.sdk.LokaliseContextWrapper
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BroadcastChannel
import org.kodein.di.generic.instance
import timber.log.Timber

abstract class BaseActivity : InjectionActivity(), ConnectionStatusReciever.ConnectivityReceiverListener {
    var connectionStatusReciever: ConnectionStatusReciever? = null
    /**
     * Injected from the DI container; connectivity changes are offered here for any subscriber.
     */
    val online: BroadcastChannel<Boolean> by instance()

    @LayoutRes
    protected abstract fun getLayoutResId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())
        supportActionBar?.hide()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        Timber.v("onCreate ${javaClass.simpleName}")
        connectionStatusReciever = ConnectionStatusReciever()
        // Each registration here must be matched by the unregister in onDestroy, or the receiver
        // outlives the activity.
        registerReceiver(connectionStatusReciever, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        // This listener is set on the class, so the most recently created or resumed activity gets
        // the callbacks; a destroyed one lets go of it.
        ConnectionStatusReciever.connectivityReceiverListener = this
    }

    override fun onResume() {
        super.onResume()
        // Claiming the listener again on resume means returning from another activity restores
        // callbacks to this one.
        ConnectionStatusReciever.connectivityReceiverListener = this
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LokaliseContextWrapper.wrap(newBase))
    }

    override fun onDestroy() {
        connectionStatusReciever?.let {
            unregisterReceiver(it)
            connectionStatusReciever = null
        }
        // Cleared only while this activity still owns it, so a newer activity that took over keeps
        // its callbacks.
        if (ConnectionStatusReciever.connectivityReceiverListener === this)
            ConnectionStatusReciever.connectivityReceiverListener = null
        super.onDestroy()
    }

    /**
     * The dialog added last; it is found by its tag only once its transaction has run.
     */
    private var loadingFragment: LoadingDialogFragment? = null

    fun showLoadingDialog() {
        // Both checks are needed: if show is called twice before the first commit runs, the tag
        // lookup still finds nothing, but the field is already set.
        if (supportFragmentManager.findFragmentByTag(LoadingDialogFragment.FRAGMENT_TAG) == null && loadingFragment == null) {
            val loadingFragment = LoadingDialogFragment()
            this.loadingFragment = loadingFragment
            loadingFragment.isCancelable = false
            supportFragmentManager
                .beginTransaction()
                .add(loadingFragment, LoadingDialogFragment.FRAGMENT_TAG)
                .commit()
        }
    }

    fun hideLoadingDialog() {
        // A dialog whose add is still pending is removed too, since the removal runs after it.
        val fragment = supportFragmentManager.findFragmentByTag(LoadingDialogFragment.FRAGMENT_TAG) ?: loadingFragment
        // Clearing the field lets a later showLoadingDialog add a new dialog.
        loadingFragment = null
        fragment?.let {
            supportFragmentManager.beginTransaction().remove(it).commit()
        }
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        // Launched in lifecycleScope, so a send still pending when the activity is destroyed is
        // cancelled.
        lifecycleScope.launch {
            online.offer(isConnected)
        }
    }

}
