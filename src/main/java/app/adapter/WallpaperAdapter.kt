package app.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import daldenix.tarotanillohadas.tarothadas.R
import network.HttpPostThread
import recycler.BaseViewHolder

/** The grid of one category's wallpapers; a tap opens that wallpaper in the carousel. */
class WallpaperAdapter : WallpaperHolder() {
    lateinit var context: Context

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup): BaseViewHolder =
        BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.row_wallpaper, parent, false))

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val image = holder.itemView as ImageView
        Glide.with(context).load(HttpPostThread.resolve(items[position].url)).into(image)
        // The default kind calls wallpapers.wallpaperLoader with this wallpaper.
        image.setOnClickListener(ItemClickListener(this, position, 5))
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refresh() = notifyDataSetChanged()
}
