package com.quarivel.khabbir.feature.login.presentation.interests

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox

import androidx.recyclerview.widget.RecyclerView

import com.quarivel.khabbir.app.data.model.InterestsDAM
import com.quarivel.khabbir.feature_login.R

/**
 * One check per interest; each change is reported to the callback with the interest id.
 */
class InterestsAdapter(
    private val interests: List<InterestsDAM>,
    private val callBack: InterestsFragment.InterestSelectionCallBack
) : RecyclerView.Adapter<InterestsAdapter.InterestViewHolder>() {

    // Kept here so a recycled row shows the state of the interest it now holds.
    private val selected = mutableSetOf<Int>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = InterestViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.intereset_item, parent, false) as CheckBox
    )

    override fun onBindViewHolder(holder: InterestViewHolder, position: Int) {
        val interest = interests[position]
        holder.check.setOnCheckedChangeListener(null)
        holder.check.text = interest.name
        holder.check.isChecked = interest.id in selected
        holder.check.setOnCheckedChangeListener { _, checked ->
            if (checked) selected.add(interest.id) else selected.remove(interest.id)
            callBack.onSelect(interest.id, checked)
        }
    }

    override fun getItemCount() = interests.size

    class InterestViewHolder(val check: CheckBox) : RecyclerView.ViewHolder(check)
}
