/*
 * Shows the article list from MainActivity.articleRows. onCreateView inflates the binding, and
 * onViewCreated retitles the screen, hides the detail panel, preloads a thumbnail for the first
 * row and fills a vertical list with an ActionHolder over the same rows. The binding exists only
 * between onCreateView and onDestroyView, so its !! accesses hold only inside that window.
 */
package daldenix.tarotanillohadas.tarothadas

import com.bumptech.glide.request.RequestOptions

import network.HttpPostThread

import app.tarot.listeners.CardItem

import databinding.FragmentBinding

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide

import app.tarot.listeners.ImageLoadListener

import app.adapter.ActionHolder

class articles : Fragment() {
    var binding: FragmentBinding? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View? {
        binding = FragmentBinding.inflate(inflater, container)
        return binding!!.root
    }
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
    @SuppressLint("NotifyDataSetChanged", "SetTextI18n")
    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)
        binding!!.titleText.text = getString(R.string.articulos)
        binding!!.detailPanel.visibility = View.GONE
        val requestOptions = RequestOptions().override(150, 300)
        val glide = Glide.with(requireView())
        val cards = MainActivity.articleRows
        // Only the first row is preloaded, after a cast to CardItem: an empty articleRows throws
        // here, and a first row of another type fails the cast.
        val thumbnailLoader = glide
            .load(HttpPostThread.resolve((cards[0] as CardItem).imageUrl)).apply(requestOptions).listener(ImageLoadListener(this, 2))
        thumbnailLoader.preload()
        binding!!.recyclerView.setHasFixedSize(true)
        binding!!.recyclerView.layoutManager = LinearLayoutManager(context)
        // Without a context the adapter stays null, so the list is left with no adapter and the
        // notify call below is skipped.
        val adapter = context?.let {
            (activity as MainActivity).let { it1 ->
                ActionHolder(it, it1, cards)
            }
        }
        binding!!.recyclerView.adapter = adapter
        adapter?.notifyDataSetChanged()
    }
}
