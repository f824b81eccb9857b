package app.adapter

import android.view.View

/** Holds the panel of menu entries while it is open; dismiss() closes it once an entry is picked. */
class MyCategoriesListenerHolder(val panel: View) {
    fun dismiss() {
        panel.visibility = View.GONE
    }
}
