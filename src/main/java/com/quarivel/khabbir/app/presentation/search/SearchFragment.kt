/*
 * Runs a search dialog: each edit of the search field goes through callSearchApi, which waits 500
 * ms and then asks the view model for page 0 of matching stories while showing the progress bar.
 * The view model's state LiveData feeds onStateChange, which restores the close button and sends a
 * success to onResults. onResults either builds the adapter for a first result set, reloads it on
 * pull-to-refresh, or passes later pages to updateData. lastQuery and debounceJob are shared
 * between the text watcher and the delayed coroutine, so an unchanged query does not restart a
 * search.
 */
package com.quarivel.khabbir.app.presentation.search

import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.quarivel.khabbir.R
import com.quarivel.khabbir.app.custom.multistateview.MultiStateRecyclerView
import com.quarivel.khabbir.app.custom.multistateview.enablePagination
import com.quarivel.khabbir.app.custom.multistateview.enableRefresh
import com.quarivel.khabbir.app.data.enum_.ErrorTypes
import com.quarivel.khabbir.app.data.model.StoryModel
import com.quarivel.khabbir.app.extensions.setOnDebouncedClickListener
import com.quarivel.khabbir.app.extensions.showError
import com.quarivel.khabbir.library.base.extensions.observe
import com.quarivel.khabbir.library.base.presentation.fragment.BackPressedListener
import com.quarivel.khabbir.library.base.presentation.fragment.BaseDialogFragment
import com.google.android.material.textfield.TextInputEditText
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.kodein.di.generic.instance
import timber.log.Timber

/**
 * The dialog can be cancelled, and a back press pops it off the navigation stack.
 */
class SearchFragment: BaseDialogFragment(), BackPressedListener {

    private val viewModel by instance<SearchViewModel>()
    /**
     * Holds the pending delayed search, so a newer query that differs can cancel it before it
     * fires; it is null until the first non-empty query.
     */
    var debounceJob: Job? = null
    lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Assigned only in onResultsInitial, so refresh and update results must follow an initial
     * result set, or this lateinit access throws.
     */
    lateinit var searchAdapter: GeneralStoryAdapter
    /**
     * Kept in a field so onDestroyView removes the same instance that was added; a second setup
     * reuses it instead of creating another.
     */
    var searchTextWatcher: TextWatcher? = null
    override val cancellable: Boolean
        get() = true

    /**
     * Trimmed text of the last scheduled search; empty means none is pending, so the next
     * non-empty query always schedules one.
     */
    var lastQuery = ""

    override fun background(): Drawable = ContextCompat.getDrawable(requireContext(), R.drawable.bg_search_fragment)!!

    /**
     * The watcher and linearLayoutManager are ready and the hint is shown before observing, so a
     * state delivered as soon as observation starts finds them set.
     */
    override fun initUI() {
        setUpSearchInputListener()
        setUpUiControlls()
        defaultView()
        observe(this, viewModel.stateLiveData, ::onStateChange)
    }

    fun setUpUiControlls() {
        linearLayoutManager = LinearLayoutManager(context)
        // Clearing the text fires afterTextChanged with an empty string, which resets lastQuery
        // and brings back the hint.
        requireView().findViewById<ImageView>(R.id.btn_close).setOnDebouncedClickListener {
            requireView().findViewById<TextInputEditText>(R.id.et_search)?.text?.clear()
        }

        requireView().findViewById<ImageView>(R.id.btn_back).setOnDebouncedClickListener {
            findNavController().navigateUp()
        }

    }

    fun setUpSearchInputListener() {
        if (searchTextWatcher == null) {
            searchTextWatcher = object : TextWatcher {
                // Every edit ends here, including the clear from the close button; a null Editable
                // counts as empty.
                override fun afterTextChanged(s: Editable?) {
                    val query = s?.toString() ?: ""
                    callSearchApi(query)
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    Timber.i("before ")
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    Timber.i("on ")
                }
            }
        }
        requireView().findViewById<TextInputEditText>(R.id.et_search)
            .addTextChangedListener(searchTextWatcher)
    }

    /**
     * Example: typing "cat" schedules a search. Adding "cat " trims to the same text, so nothing
     * changes. Typing "cats" within 500 ms cancels the first job and schedules a new one.
     */
    fun callSearchApi(text: String): Unit {
        // Text that trims to the pending query, such as an added trailing space, leaves it running.
        if (text.trim() != lastQuery) debounceJob?.cancel()
        val query = text.trim()
        if(query.isNotEmpty()) {
            if(lastQuery != query) {
                lastQuery = query
                // Debounce: only search once typing has paused
                debounceJob =  lifecycleScope.launch {
                    // If a different query arrives during this delay, cancelling the job stops it
                    // here, so none of the following lines run.
                    delay(500)
                    requireView().findViewById<ProgressBar>(R.id.progress_bar)?.visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.btn_close)?.visibility = View.GONE
                    // Asks for page 0 without refresh, so a success starts a new result set; the
                    // dialog must be given a "status" argument, or the !! throws.
                    viewModel.loadStories(status = arguments?.getString("status")!!, page = 0, refresh = false, query = text)
                }
            }
        }else {
            // The hint replaces the results, so typing the last query again searches again.
            lastQuery = ""
            defaultView()
        }
    }

    fun emptyResults() {
        requireView().findViewById<MultiStateRecyclerView>(R.id.multi_state_view_search).viewState = MultiStateRecyclerView.ViewState.EMPTY
        requireView().findViewById<MultiStateRecyclerView>(R.id.multi_state_view_search).setText(getString(R.string.card_search_lbl_no_results))
    }

    /**
     * Uses the ERROR state of the multi-state view to show the info hint as the idle screen before
     * any query.
     */
    fun defaultView(){
        requireView().findViewById<MultiStateRecyclerView>(R.id.multi_state_view_search).viewState = MultiStateRecyclerView.ViewState.ERROR
        requireView().findViewById<MultiStateRecyclerView>(R.id.multi_state_view_search).setText(getString(R.string.card_search_lbl_info))
    }

    /**
     * Reads the list from viewModel.results, not from the state; a null list only resets the
     * refresh spinner and refocuses the field. refresh takes priority over update.
     */
    private fun onResults(update: Boolean, total: Int?, refresh: Boolean = false) {
        requireView().findViewById<MultiStateRecyclerView>(R.id.multi_state_view_search).resetRefresh()
        viewModel.results.value?.apply {
            // The term for later pages and refreshes is the field's full current text, not
            // lastQuery.
            val query = requireView().findViewById<TextInputEditText>(R.id.et_search).text.toString()
            if(this.isNotEmpty()) {
                requireView().findViewById<MultiStateRecyclerView>(R.id.multi_state_view_search).viewState = MultiStateRecyclerView.ViewState.CONTENT
                when(refresh) {
                    true -> { onResultsRefresh(this, total!!, query) }
                    else -> when(update) {
                        false -> { onResultsInitial(this, total!!, query) }
                        true -> { searchAdapter.updateData(this) }
                    }
                }
            } else {
                emptyResults()
            }
        }
        // Focus returns to the search field after every result so typing can continue.
        requireView().findViewById<TextInputEditText>(R.id.et_search).requestFocus()
    }

    /**
     * Keeps the existing adapter, replaces its contents, and registers pagination again with the
     * new total.
     */
    private fun onResultsRefresh(stories: ArrayList<StoryModel>, total: Int, term: String) {
        searchAdapter.resetData()
        searchAdapter.updateData(stories)
        requireView().findViewById<MultiStateRecyclerView>(R.id.multi_state_view_search).enablePagination({
            viewModel.loadStories(status = arguments?.getString("status")!!, page = it, query = term) }, total = total)
    }

    private fun onResultsInitial(stories: ArrayList<StoryModel>, total: Int, term: String) {
        // A new adapter is built for each new result set and attached to the multi-state view's
        // contentView.
        searchAdapter = GeneralStoryAdapter(stories)
        requireView().findViewById<MultiStateRecyclerView>(R.id.multi_state_view_search).contentView.apply {
            layoutManager = linearLayoutManager
            setHasFixedSize(true)
            adapter = searchAdapter
        }
        // Opens the submission screen for the tapped story; popping back to search_dialog without
        // removing it means back returns to the search.
        searchAdapter.onItemClick = { story ->
            findNavController().navigate(
                R.id.submission_fragment, bundleOf("storyid" to story.id),
                NavOptions.Builder().setPopUpTo(R.id.search_dialog, false).build()
            )
        }
        requireView().findViewById<MultiStateRecyclerView>(R.id.multi_state_view_search).enablePagination({
            viewModel.loadStories(status = arguments?.getString("status")!!, page = it, query = term) }, total = total)
        requireView().findViewById<MultiStateRecyclerView>(R.id.multi_state_view_search).enableRefresh({
            viewModel.loadStories(status = arguments?.getString("status")!!, page = 0, refresh = true, query = term) })
    }

    /**
     * Loading states are ignored. Once loading ends, a success goes to onResults, a COMMON_ERROR
     * shows an error, and other errors only restore the controls.
     */
    private fun onStateChange(state: SearchViewModel.ViewState) {
        if(!state.isLoading) {
            requireView().findViewById<ProgressBar>(R.id.progress_bar)?.visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.btn_close)?.visibility = View.VISIBLE
            if(state.isSuccess)  { onResults(state.update, state.total, state.refresh) }
            else if(state.error!!.errorType == ErrorTypes.COMMON_ERROR)  { showError(state.error) }
        }
    }

    /**
     * Detaches the watcher added in setUpSearchInputListener.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        requireView().findViewById<TextInputEditText>(R.id.et_search)
            .removeTextChangedListener(searchTextWatcher)
    }

    override fun toolBarView(): View {
        return View.inflate(requireContext(), R.layout.toolbar_search, null)
    }

    override fun childView(): View {
        return View.inflate(requireContext(), R.layout.fragment_search, null)
    }

    override fun onBackPressed() {
        findNavController().popBackStack()
    }
}
