/*
 * Shows Places autocomplete predictions as rows of clickable primary text. swapItems replaces the
 * contents of the constructor's list in place, and tapping a row reports that prediction's place
 * ID and text through onItemClick.
 */
package com.quarivel.khabbir.app.presentation.location

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.quarivel.khabbir.R
import com.quarivel.khabbir.app.extensions.setOnDebouncedClickListener
import com.google.android.libraries.places.api.model.AutocompletePrediction

class SearchResultsAdapter(
    private val myDataset: MutableList<AutocompletePrediction>,
    var onItemClick: ((String, String) -> Unit)? = null
) :
    RecyclerView.Adapter<SearchResultsAdapter.MyViewHolder>() {

    class MyViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.search_results_item, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item = myDataset[position]
        // A null style returns the text without highlighting of matched substrings.
        val text = item.getPrimaryText(null)

        holder.view.findViewById<AppCompatTextView>(R.id.name).text = text

        // Set again on every bind, so a recycled row reports the item now shown in it.
        holder.view.setOnDebouncedClickListener {
            onItemClick?.invoke(item.placeId, text.toString())
        }
    }

    fun swapItems(data: MutableList<AutocompletePrediction>) {
        // Clearing first means passing the adapter's own list here would leave it empty.
        myDataset.clear()
        myDataset.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount() = myDataset.size
}
