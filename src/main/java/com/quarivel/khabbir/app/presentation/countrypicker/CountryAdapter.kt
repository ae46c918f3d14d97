/*
 * Shows countries as list rows of a label and a flag, and reports a tapped row's country to the
 * callback. Rows are read from the countries array, which updateData replaces (leaving out
 * sanctioned countries for EXCLUDED_COUNTRY_PICKER) before redrawing every row.
 */
package com.quarivel.khabbir.app.presentation.countrypicker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView

import com.quarivel.khabbir.R
import com.quarivel.khabbir.app.data.enum_.CountryPickerTypes
import com.quarivel.khabbir.app.data.model.CountryDAM
import com.quarivel.khabbir.library.base.utils.ResourceUtil

import kotlinx.android.synthetic.main.country_item.view.*

class CountryAdapter(private var countries:Array<CountryDAM>, val callback: CountryPickerDialog.CountryPickerCallBack, val type: CountryPickerTypes) :
    RecyclerView.Adapter<CountryAdapter.CountryViewHolder>() {

    companion object{
        @DrawableRes
        val FLAG = R.drawable.ic_uae_flag
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.country_item, parent, false)
        return CountryViewHolder(view)
    }

    override fun onBindViewHolder(holder: CountryViewHolder, position: Int) {
        val country = countries[position]
        var label = country.nicename
        // Only CODE_PICKER appends the phone code, so a country with phonecode 971 reads "nicename
        // (971)".
        if(type == CountryPickerTypes.CODE_PICKER)
            label+=" (${country.phonecode})"
        holder.view.name.text = label
        // The flag is looked up by the lower-cased iso code.
        val flag = ResourceUtil.loadFlag(country.iso.toLowerCase(), holder.view.context)
        holder.view.flag.setImageDrawable(flag)

        // The listener is set again on every bind, so a reused row reports the country it now
        // shows.
        holder.view.setOnClickListener {
            callback.onCountrySelection(country)
        }

    }

    fun updateData(ncountries:Array<CountryDAM>){
        countries = ncountries
        if(type == CountryPickerTypes.EXCLUDED_COUNTRY_PICKER)
            countries =
                ncountries.filter { !it.isSanctioned }.toTypedArray()
        // The whole array can change, so every row is redrawn.
        notifyDataSetChanged()
    }

    override fun getItemCount() = countries.size

    class CountryViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
