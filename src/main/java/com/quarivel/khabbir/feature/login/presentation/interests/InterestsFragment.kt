/*
 * Shows the registration interests picker and lets the user submit a selection or skip to home.
 * initUI asks InterestsViewModel to load interests and observes its state. A loaded state builds a
 * horizontal staggered grid whose adapter callback edits the view model's interestsSelection and
 * re-checks the get-started button. A finished update or a skip both hand off to
 * LaunchActivity.goHome.
 */
package com.quarivel.khabbir.feature.login.presentation.interests

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Button

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.quarivel.khabbir.app.data.enum_.ErrorTypes
import com.quarivel.khabbir.app.extensions.hideLoading
import com.quarivel.khabbir.app.extensions.showError
import com.quarivel.khabbir.app.extensions.showLoading
import com.quarivel.khabbir.app.presentation.LaunchActivity
import com.quarivel.khabbir.app.presentation.SharedViewModel
import com.quarivel.khabbir.app.utils.AlertUtils
import com.quarivel.khabbir.feature_login.R
import com.quarivel.khabbir.library.base.extensions.observe
import com.quarivel.khabbir.library.base.presentation.fragment.BaseFragment

import org.kodein.di.generic.instance

import timber.log.Timber

class InterestsFragment: BaseFragment() {

    private val viewModel: InterestsViewModel by instance()

    private val sharedViewModel: SharedViewModel by instance()

    override fun background(): Drawable? {
        return ContextCompat.getDrawable(context!!, R.drawable.interests_bg_app)
    }

    override fun childView(): View {
        return View.inflate(context, R.layout.fragment_interests, null)
    }

    override fun initUI() {
        viewModel.loadIntersets()
        requireView().findViewById<Button>(R.id.btn_get_started).setOnClickListener {
            viewModel.updateInterests()
        }
        requireView().findViewById<Button>(R.id.btn_skip).setOnClickListener {
            goHome()
        }

        // If the country chosen earlier in registration is sanctioned, an alert is shown when the
        // screen is built; selection stays available either way.
        val selectedCountry = sharedViewModel.registerSelectedCountry
        if(selectedCountry != null && selectedCountry.isSanctioned) {
            AlertUtils.showMessageAlert(requireContext(), getString(com.quarivel.khabbir.R.string.registration_interests_alert_sanctioned_country_text))
        }

        observe(viewModel.stateLiveData, ::onStateChange)
    }

    private fun onStateChange(state: InterestsViewModel.ViewState) {
        // Non-loading states are checked in order: loaded list, then finished update, then error.
        // Errors other than COMMON_ERROR are hidden with no message.
        if(state.isLoading) {
            showLoading()
        } else {
            hideLoading()
            // When isLoaded is set, interestsList is read in initInterests and must be non-null.
            if(state.isLoaded) {
                initInterests()
            } else if(state.update) {
                goHome()
            } else {
                if(state.error!!.errorType == ErrorTypes.COMMON_ERROR) {
                    showError(state.error)
                }
            }
        }
    }

    fun initInterests() {
        // Spans are rows because the grid scrolls horizontally. With more than one interest the
        // row count is count/3 + 1. For example, 7 interests give 7/3 + 1 = 3 rows, and 2 give 0 +
        // 1 = 1 row. Zero or one interest keeps 2.
        var spanCount: Int = 2
        if (viewModel.interestsList!!.count() > 1) {
            spanCount = (viewModel.interestsList!!.count()/3) + 1
        }
        val layoutManager = StaggeredGridLayoutManager(spanCount, RecyclerView.HORIZONTAL)
        // Lets the layout manager move items between spans to fill gaps left by items of different
        // sizes.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS)
        val adapter = InterestsAdapter(viewModel.interestsList!!, object : InterestSelectionCallBack {
            override fun onSelect(interestId: Int, checked: Boolean) {
                // Each toggle adds or removes the id in the view model's interestsSelection rather
                // than in the adapter, then the submit button is re-checked.
                if(checked) {
                    viewModel.interestsSelection.add(interestId)
                } else {
                    viewModel.interestsSelection.remove(interestId)
                }
                validateSubmitButton()
            }
        })
        val recyclerInterest = requireView().findViewById<RecyclerView>(R.id.recycler_interests)
        recyclerInterest.setHasFixedSize(false)
        recyclerInterest.layoutManager = layoutManager
        recyclerInterest.adapter = adapter
    }

    fun validateSubmitButton() {
        // Get started is enabled only while at least one interest is selected.
        requireView().findViewById<Button>(R.id.btn_get_started).isEnabled = viewModel.interestsSelection.size > 0
    }

    /**
     * Relies on the host activity being LaunchActivity.
     */
    fun goHome() {
        (activity as LaunchActivity).goHome()
    }

    /**
     * Only logs; this handler does no navigation.
     */
    override fun onBackPressed() {
        Timber.i("Do nothing")
    }

    /**
     * Lets InterestsAdapter report each interest's id and its new checked state back to the
     * fragment.
     */
    interface InterestSelectionCallBack {
        fun onSelect(interestId: Int, checked: Boolean)
    }

}
