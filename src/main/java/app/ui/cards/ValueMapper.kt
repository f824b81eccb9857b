/*
 * Packs several one-argument functions into one type: [kind] picks the branch and [target] holds
 * the value that branch captured. Kind 0 turns an element into text and prints a marker instead of
 * the element when the element is [target] itself. Kind 1 applies a chosen card back to a menu
 * fragment. Kind 2 wraps an entry in a new holder, kind 3 tests a pair's first value, and any
 * other kind forwards an Int to an IntMapper.
 */
package app.ui.cards

import android.view.View
import android.widget.LinearLayout
import daldenix.tarotanillohadas.tarothadas.MainActivity
import daldenix.tarotanillohadas.tarothadas.MenuFragment
import app.data.DatabaseEntry
import app.entries.EntryAdapter
import app.entries.EntryHolder
import app.model.CardBack
import app.util.IntMapper

/**
 * A single-argument function whose behaviour is chosen by [kind].
 */
class ValueMapper(val target: Any?, val kind: Int) :
    (Any?) -> Any? {

    override fun invoke(input: Any?): Any? {
        return when (kind) {
            // Comparison is by identity, so only the very same object prints the marker; an equal
            // but distinct object goes through toString.
            0 -> if (input === target) "(this Collection)" else input.toString()
            1 -> {
                val fragment = target as MenuFragment
                val selected = input as String
                try {
                    // When no card back has the given id, firstOrNull returns null and the !!
                    // throws; the catch below swallows it, so both selected fields stay unchanged.
                    val cardBack = MainActivity.cardBacks.firstOrNull { b: CardBack -> b.id == selected }!!
                    // Both fields are set before any view changes, so a failure further down still
                    // leaves them updated.
                    MainActivity.shownCardBack = cardBack
                    MainActivity.selectedCardBack = cardBack
                    // An empty id shows fixed title and image resources instead of loading an
                    // image from the card back's URL.
                    if (cardBack.id == "") {
                        fragment.binding!!.cardBackTitle.text = fragment.getString(2131886199)
                        fragment.binding!!.mrev1.setImageResource(2131230964)
                        fragment.binding!!.mrev2.setImageResource(2131230964)
                    } else {
                        fragment.binding!!.cardBackTitle.text = cardBack.name
                        (fragment.activity as MainActivity).loadImageInto(
                            cardBack.imageUrl!!,
                            fragment.binding!!.mrev1
                        )
                        (fragment.activity as MainActivity).loadImageInto(
                            cardBack.imageUrl!!,
                            fragment.binding!!.mrev2
                        )
                    }
                    (fragment.binding!!.cardBackPanel as LinearLayout).visibility = View.VISIBLE
                } catch (_: Exception) {
                }
                // Kind 1 returns Unit whether or not the update succeeded.
                Unit
            }
            2 -> {
                val entry = input as DatabaseEntry
                // Builds a new holder on every call; nothing is cached between calls.
                EntryHolder(target as EntryAdapter, entry)
            }
            3 -> {
                val key = target as String?
                val card = input as Pair<*, *>
                // Uses ==, so a null target matches only a null first.
                card.first == key
            }
            else -> (target as IntMapper).map(input as Int?)
        }
    }
}
