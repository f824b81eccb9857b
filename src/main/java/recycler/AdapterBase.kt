package recycler

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Base of the app's adapters: subclasses build a holder from the parent alone, since each adapter
 * has a single row type.
 */
abstract class AdapterBase : RecyclerView.Adapter<BaseViewHolder>() {

    abstract fun onCreateViewHolder(parent: ViewGroup): BaseViewHolder

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        onCreateViewHolder(parent)
}
