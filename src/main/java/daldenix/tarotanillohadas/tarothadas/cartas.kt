/*
 * Shows a three-column grid of 21 numbered items through ItemAdapter. onCreateView inflates the
 * grid layout and builds GridBinding by hand, throwing when a required child view is missing.
 * onViewCreated then sets up the list and gives the adapter the context, the hosting MainActivity,
 * the index list and the fragment's root view.
 */
package daldenix.tarotanillohadas.tarothadas

import databinding.GridBinding

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.ScrollView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.adapter.ItemAdapter

import java.util.ArrayList

class cartas : Fragment() {
    var binding: GridBinding? = null
    var adapter: ItemAdapter? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View? {
        val view = inflater.inflate(R.layout.grid, container, false)
        // i holds the ID to report: it stays scrollVertical when the scroll view is absent and
        // becomes individual_recyclerview once the scroll view is found, so the exception names
        // the first missing view.
        var i = R.id.scrollVertical
        if (view.findViewById<ScrollView>(R.id.scrollVertical) != null) {
            i = R.id.individual_recyclerview
            view.findViewById<RecyclerView>(R.id.individual_recyclerview)?.let {
                // The layout root must be a RelativeLayout, or this cast throws before any binding
                // is stored.
                binding = GridBinding(view as RelativeLayout, it)
                return binding!!.root
            }
        }
        throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(i)))
    }
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)
        binding!!.recyclerView.setHasFixedSize(true)
        binding!!.recyclerView.layoutManager = GridLayoutManager(context, 3)
        MainActivity.currentScreen = ""
        val items = ArrayList<Int>()
        // The range 0..20 is inclusive, so the list has 21 entries, which fill 7 rows of 3
        // columns.
        for (i in 0..20) items.add(i)
        adapter = context?.let {
            val activity = activity as MainActivity
            val fragmentView = requireView()
            ItemAdapter(0)
                .apply {
                    this.context = it
                    this.activity = activity
                    this.items = items
                    this.carouselView = fragmentView
                }
        }
        binding!!.recyclerView.adapter = adapter
    }
    companion object {
        var loaded = false
        var clickCount = 0
    }
}
