package com.quarivel.khabbir.app.presentation.countrypicker

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.quarivel.khabbir.R
import com.quarivel.khabbir.app.data.enum_.CountryPickerTypes
import com.quarivel.khabbir.app.data.model.CountryDAM
import com.quarivel.khabbir.app.extensions.watchTextChange
import com.quarivel.khabbir.library.base.extensions.observe
import com.quarivel.khabbir.library.base.presentation.fragment.BaseDialogFragment
import com.quarivel.khabbir.library.base.presentation.fragment.showSnackBar

import kotlinx.android.synthetic.main.dialog_country_picker.*

import org.kodein.di.generic.instance

class CountryPickerDialog (val callback: CountryPickerCallBack, val type: CountryPickerTypes): BaseDialogFragment() {

    private val viewModel: CountryPickerViewModel by instance()

    override val cancellable = true

    lateinit var cAdapter: CountryAdapter

    override fun childView(): View = View.inflate(context, R.layout.dialog_country_picker, null)

    /**
     * The system rebuilds a shown picker this way after a rotation or a restore. The screen that
     * asked is no longer its caller then, so onCreate closes it and the user opens it again.
     */
    constructor() : this(object : CountryPickerCallBack {
        override fun onCountrySelection(country: CountryDAM) {}
    }, CountryPickerTypes.COUNTRY_PICKER)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    override fun initUI() {
        search_box.watchTextChange {
            // Typing before the countries have loaded, or after they failed, finds nothing to filter.
            if (!::cAdapter.isInitialized) return@watchTextChange
            // Matches against the full loaded list rather than what is shown (sanctioned countries
            // left out for EXCLUDED_COUNTRY_PICKER), ignoring case; an empty query matches every
            // country.
            val filter = filterSanctioned(viewModel.coutries.value!!).filter { country ->
                country.getContent().toLowerCase().contains(it.toLowerCase())
            }
            cAdapter.updateData(filter.toTypedArray())
        }

        viewModel.loadCountries()
        observe(viewModel.stateLiveData, ::onStateChange)
    }


    private fun onStateChange(state: CountryPickerViewModel.ViewState) {
        if (state.isLoading) {
            loading_view.visibility = View.VISIBLE
            content.visibility = View.GONE
        } else {
            loading_view.visibility = View.GONE
            content.visibility = View.VISIBLE
            // Each successful state builds a new adapter from the current list, which hides
            // sanctioned countries for EXCLUDED_COUNTRY_PICKER.
            if (state.isSuccess) {
                viewModel.coutries.value?.let { loadCoutries(filterSanctioned(it)) }
            } else {
                // An error without a message leaves the dialog showing nothing.
                state.error?.message?.let { showSnackBar(it) }
            }
        }
    }

    private fun filterSanctioned(countries: List<CountryDAM>): Array<CountryDAM> {
        var selected = countries
        if(type == CountryPickerTypes.EXCLUDED_COUNTRY_PICKER)
            selected =
                countries.filter { !it.isSanctioned }
        return selected.toTypedArray()
    }


    /**
     * A null array leaves the current list and adapter unchanged.
     */
    fun loadCoutries(countries:Array<CountryDAM>?) {
        countries?.let {

            // Search updates whichever adapter was set here most recently.
            cAdapter =  CountryAdapter(it, callback, type)
            recycler_countries.setHasFixedSize(false)
            recycler_countries.layoutManager = LinearLayoutManager(recycler_countries.context)
            recycler_countries.adapter = cAdapter
        }
    }

    interface CountryPickerCallBack{
        fun onCountrySelection(country: CountryDAM)
    }
}
