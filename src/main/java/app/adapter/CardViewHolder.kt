package app.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import recycler.BaseViewHolder

/** One card of the meanings grid: its image and its title. */
class CardViewHolder(view: View) : BaseViewHolder(view) {
    lateinit var title: TextView
    lateinit var image: ImageView
}
