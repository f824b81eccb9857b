package app.adapter

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import recycler.BaseViewHolder

/** A carousel row: the wallpaper image, its click area and the loading view shown while it loads. */
class LoadingViewHolder(view: View) : BaseViewHolder(view) {
    lateinit var image: ImageView
    lateinit var clickArea: View
    lateinit var loading: ProgressBar
}
