/*
 * Shows a bottom sheet where the user toggles interests passed in through the fragment arguments
 * and saves the chosen ids. Each tap flips the selected flag on the shared interests list. The
 * save button sends the selected ids to the view model, whose observed state sets the button's
 * label and enabled state. On success, the sheet broadcasts the whole list locally and then
 * dismisses itself. The list is filled in onCreate, before initUI reads it.
 */
package com.quarivel.khabbir.feature.profile.presentation.settings.bottom_sheets

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.quarivel.khabbir.app.data.model.InterestsCurrentDAM
import com.quarivel.khabbir.feature.profile.R
import com.quarivel.khabbir.library.base.extensions.observe
import com.quarivel.khabbir.library.base.presentation.fragment.BaseBottomSheetDialogFragment
import org.kodein.di.generic.instance

class InterestsBottomSheetFragment : BaseBottomSheetDialogFragment() {

    private var fragmentView: View? = null
    private val interestsAdapter: InterestsAdapter by instance()
    private val viewModel: InterestsViewModel by instance()

    private var interests: ArrayList<InterestsCurrentDAM> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, com.quarivel.khabbir.R.style.AppBottomSheetDialogTheme)
        arguments?.let {
            // If arguments exist but hold no "interests" list, the non-null assertion throws;
            // without arguments the list stays empty.
            interests = it.getParcelableArrayList("interests")!!
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        fragmentView = inflater.inflate(R.layout.interestes_bottom_sheet, container, false)
        return fragmentView
    }

    override fun initUI() {
        // one horizontal row for every three interests
        val spanCount = interests.size / 3 + 1
        requireView().findViewById<RecyclerView>(R.id.recyclerInterests).apply {

            setHasFixedSize(true)
            layoutManager = StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.HORIZONTAL)
            adapter = interestsAdapter
        }
        interestsAdapter.apply {
            setData(interests)
            setOnDebouncedClickListener {
                // This flips the flag on the same objects that the save filter and the broadcast
                // read later, so no separate selection set is kept.
                interests[it].selected = !interests[it].selected
            }
        }
        requireView().findViewById<Button>(R.id.btn_save).apply {
            setOnClickListener {
                // Only ids of currently selected items are sent; with nothing selected an empty
                // list is still submitted.
                val selected = interests.filter { it.selected }.map { it.id }
                viewModel.updateInterests(selected)
            }
        }
        observe(viewModel.stateLiveData, ::onStateChange)
    }

    private fun onStateChange(viewState: InterestsViewModel.ViewState) {
        viewState.apply {
            if (isLoading) showLoading()
            else if (isSuccess) {
                // The broadcast goes out before dismiss, while activity is still likely non-null,
                // since sendBroadCast silently skips sending when it is null.
                sendBroadCast()
                hideLoading()
                dismiss()
            } else hideLoading()
        }
    }

    private fun showLoading() {
        requireView().findViewById<Button>(R.id.btn_save).apply {
            isEnabled = false
            text = "Saving ...."
        }
    }


    private fun hideLoading() {
        requireView().findViewById<Button>(R.id.btn_save).apply {
            isEnabled = true
            text = "Save"
        }

    }

    private fun sendBroadCast() {
        with(Intent()) {
            action = "action_interests_updated"
            // The list is wrapped in a new ArrayList, but the elements are the same objects whose
            // selected flags were toggled.
            putParcelableArrayListExtra("interests", ArrayList(interests))
            activity?.let {
                LocalBroadcastManager.getInstance(it).sendBroadcast(this)
            }
        }
    }
}
