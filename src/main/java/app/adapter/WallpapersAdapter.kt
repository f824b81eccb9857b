/*
 * Lists the wallpaper categories as text rows inflated from row_category, whose root must be a
 * TextView for the cast in bind. A tap hands the tapped category to wallpapers.wallpaperCallback.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.tarot.listeners.WallpaperCategory
import daldenix.tarotanillohadas.tarothadas.MainActivity
import daldenix.tarotanillohadas.tarothadas.R
import daldenix.tarotanillohadas.tarothadas.wallpapers

/** The wallpaper categories; a tap fills the grid with that category (wallpapers.wallpaperCallback). */
class WallpapersAdapter(
    val context: Context,
    val activity: MainActivity,
    val items: ArrayList<WallpaperCategory>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = items.size

    /**
     * The anonymous holder adds no fields, and viewType is ignored because every row uses the same
     * layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_category, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val category = items[position]
        (holder.itemView as TextView).text = category.title
        // The category is captured at bind time. While wallpaperCallback is null, ?.invoke skips
        // the call, so the tap does nothing.
        holder.itemView.setOnClickListener { wallpapers.wallpaperCallback?.invoke(category) }
    }
}
