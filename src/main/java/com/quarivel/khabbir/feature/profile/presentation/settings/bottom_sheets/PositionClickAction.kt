/*
 * A no-argument action that passes its fixed position to the adapter's click listener, if one is
 * set.
 */
package com.quarivel.khabbir.feature.profile.presentation.settings.bottom_sheets

class PositionClickAction(
    private val holder: InterestsAdapter.MyViewHolder,
    private val position: Int
) : () -> Unit{
    override fun invoke() {
        holder.adapter.onDebouncedClickListener?.let { listener ->
            listener(position)
        }
    }

}
