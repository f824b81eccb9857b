/*
 * Binds a mixed list of article and app rows into one shared row layout: each bind takes the title
 * and image from whichever of the two types the row holds, loads the image through Glide after
 * HttpPostThread.resolve, and attaches a click listener tagged with the row's type.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.tarot.listeners.CardItem
import com.bumptech.glide.Glide
import daldenix.tarotanillohadas.tarothadas.MainActivity
import daldenix.tarotanillohadas.tarothadas.R
import model.AppEntry
import network.HttpPostThread
import recycler.AdapterBase
import recycler.BaseViewHolder

/**
 * The articles screen's list (MainActivity.articleRows): article rows (CardItem, ItemClickListener
 * kind 0) and other-app rows (AppEntry, kind 2), each a title and a thumbnail.
 */
class ActionHolder(val context: Context, val activity: MainActivity, val items: ArrayList<Any>) : AdapterBase() {

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup): BaseViewHolder =
        BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.action_row, parent, false))

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = items[position]
        // Anything that is not a CardItem is cast to AppEntry, so items must hold only those two
        // types or the cast throws.
        val title = if (item is CardItem) item.title else (item as AppEntry).title
        val image = if (item is CardItem) item.imageUrl else (item as AppEntry).imageUrl
        holder.itemView.findViewById<TextView>(R.id.action_title).text = title
        Glide.with(holder.itemView).load(HttpPostThread.resolve(image))
            .into(holder.itemView.findViewById<ImageView>(R.id.action_image))
        // The listener keeps the position it was given here, so each rebind of a recycled row
        // replaces it with the new position.
        holder.itemView.setOnClickListener(ItemClickListener(this, position, if (item is CardItem) 0 else 2))
    }
}
