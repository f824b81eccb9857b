/*
 * Builds the main menu from seven fixed section keys and runs the panel where a card back is
 * picked. onViewCreated lists the entries in the RecyclerView, wires the buttons and stores the
 * pick handlers in MainActivity's static fields. openSection then turns a picked key into a
 * navigation. showCardBacks fills the panel with one image per card back, and dismissBlur closes
 * it. State is shared through the nullable binding, the static lastSelection and
 * CardPicker.drawnCardIds. Every method except dismissBlur needs the view to exist, between
 * onCreateView and onDestroyView.
 */
package daldenix.tarotanillohadas.tarothadas

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.ListenerHolder
import app.adapter.MyCategoriesListenerHolder
import app.tarot.DispatchLambda
import app.tarot.listeners.MenuEntry
import app.tarot.listeners.TarotClickListener
import app.ui.cards.ValueMapper
import databinding.MenuBinding
import kotlin.jvm.internal.Ref
import kotlin.random.Random

/**
 * The main menu: the list of sections (readings, card meanings, articles, wallpapers, diary) and
 * the card-back panel.
 */
class MenuFragment : Fragment() {

    /**
     * Non-null only while the view exists. dismissBlur checks it for null, while the other methods
     * use !! and would throw if called outside that window.
     */
    var binding: MenuBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflates without attaching the root to container, so the fragment framework can add the
        // returned root itself.
        binding = MenuBinding.inflate(inflater, container)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Shadows the field with a non-null local, so the steps below don't repeat !!.
        val binding = binding!!
        // Each key must match a branch of openSection, or picking it does nothing. The list order
        // is the order shown on screen.
        val entries = arrayListOf(
            MenuEntry("sino", getString(R.string.menu_sino)),
            MenuEntry("gitano", getString(R.string.menu_gitano)),
            MenuEntry("carta", getString(R.string.menu_carta)),
            MenuEntry("diario", getString(R.string.menu_diario)),
            MenuEntry("cartas", getString(R.string.menu_cartas)),
            MenuEntry("articulos", getString(R.string.menu_articulos)),
            MenuEntry("wallpapers", getString(R.string.menu_wallpapers))
        )
        // A picked entry goes through menuEntryPicker (DispatchLambda 1), which closes the panel held here
        val holder = Ref.ObjectRef<Any?>()
        holder.element = MyCategoriesListenerHolder(binding.categoriesPanel)
        // Both static handlers are given this fragment. They are replaced every time the view is
        // recreated, so they follow the newest view.
        MainActivity.menuEntryPicker = DispatchLambda(holder, this, 1)
        MainActivity.cardBackSelector = ValueMapper(this, 1)
        binding.menuList.layoutManager = LinearLayoutManager(requireContext())
        binding.menuList.adapter = ListenerHolder(entries)

        binding.cardBacksButton.setOnClickListener { showCardBacks() }
        binding.closeButton.setOnClickListener { dismissBlur(this, false) }
        binding.applyButton.setOnClickListener(TarotClickListener(this, Ref.ObjectRef<Any?>(), 5))
        (activity as MainActivity).addAnimToBtn(binding.cardBacksButton)
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    // One image per card back of MainActivity.cardBacks; a tap shows it in the panel (cardBackSelector)
    private fun showCardBacks() {
        val binding = binding!!
        val activity = activity as MainActivity
        // Clears the previous images first, so opening the panel again doesn't add the backs
        // twice.
        binding.backsList.removeAllViews()
        // Converts 60 dp to pixels. At density 2.0 this gives 120 px, so each image is 120 × 180
        // px, a 2:3 ratio. The margins of 8 are raw pixels.
        val size = (60 * resources.displayMetrics.density).toInt()
        for (back in MainActivity.cardBacks) {
            val image = ImageView(activity)
            image.layoutParams = LinearLayout.LayoutParams(size, size * 3 / 2).apply { setMargins(8, 8, 8, 8) }
            image.contentDescription = back.name
            // An empty id marks the built-in back, drawn from resources. Any other back is loaded
            // from imageUrl, which must then be non-null.
            if (back.id == "") image.setImageResource(R.drawable.reverso_default)
            else activity.loadImageInto(back.imageUrl!!, image)
            // The safe call makes a tap do nothing while cardBackSelector is unset.
            image.setOnClickListener { MainActivity.cardBackSelector?.invoke(back.id) }
            binding.backsList.addView(image)
        }
        // The panel for the chosen back starts hidden, and only the blur layer holding the list is
        // shown.
        binding.cardBackPanel.visibility = View.GONE
        binding.blurView.visibility = View.VISIBLE
    }

    companion object {
        // The reading picked last: "sino", "gitano" or "carta"
        @JvmField var lastSelection = ""

        @JvmStatic
        fun openSection(fragment: MenuFragment, name: String) {
            val navController = NavHostFragment.findNavController(fragment)
            // A name without a branch is ignored and nothing navigates.
            when (name) {
                "sino", "gitano", "carta" -> {
                    // Stored before navigating, so the destination can read which reading was
                    // chosen.
                    lastSelection = name
                    navController.navigate(R.id.action_picker)
                }
                "diario" -> {
                    // The diary reads three distinct cards drawn here
                    val ids = (0..20).shuffled(Random).take(3)
                    // Shuffling 0..20 and taking three gives three distinct ids. For example, a
                    // shuffle starting 7, 19, 2 fills slots 0, 1 and 2 with 7, 19 and 2.
                    // drawnCardIds needs at least three slots.
                    for (i in 0..2) CardPicker.drawnCardIds[i] = ids[i]
                    navController.navigate(R.id.action_diario)
                }
                "cartas" -> navController.navigate(R.id.action_cartas)
                "articulos" -> navController.navigate(R.id.action_articles)
                "wallpapers" -> navController.navigate(R.id.action_wallpapers)
            }
        }

        // Closes the card-back panel; keepPanel leaves the chosen back shown for the next opening,
        // else the back only previewed gives way to the applied one
        @JvmStatic
        fun dismissBlur(fragment: MenuFragment, keepPanel: Boolean) {
            // Returns quietly once the view is gone, so a late call after onDestroyView is
            // harmless.
            val binding = fragment.binding ?: return
            binding.blurView.visibility = View.GONE
            // With keepPanel true, only the blur is hidden. Otherwise the panel is hidden as well
            // and MainActivity puts back the card back it restores.
            if (!keepPanel) {
                binding.cardBackPanel.visibility = View.GONE
                (fragment.activity as MainActivity).restoreCardBack()
            }
        }
    }
}
