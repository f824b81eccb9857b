/*
 * Builds each menu row in code instead of from a layout, as a full-width centred white TextView,
 * and binds it to its entry's title with a click listener that carries the row's position.
 */
package app.adapter

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.tarot.listeners.MenuEntry
import recycler.AdapterBase
import recycler.BaseViewHolder

/** The menu's list: one row per MenuEntry; a tap goes to MainActivity.menuEntryPicker (ItemClickListener 3). */
class ListenerHolder(val items: ArrayList<MenuEntry>) : AdapterBase() {

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup): BaseViewHolder {
        val row = TextView(parent.context)
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        row.gravity = Gravity.CENTER
        row.textSize = 18f
        // 0xFFFFFFFF is opaque white as a Long literal; toInt() gives the ARGB Int.
        row.setTextColor(0xFFFFFFFF.toInt())
        // setPadding takes pixels, so these 16s are not scaled for screen density.
        row.setPadding(0, 16, 0, 16)
        return BaseViewHolder(row)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        (holder.itemView as TextView).text = items[position].title
        holder.itemView.setOnClickListener(ItemClickListener(this, position, 3))
    }
}
