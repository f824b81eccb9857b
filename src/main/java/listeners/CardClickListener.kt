package listeners

import android.view.View
import daldenix.tarotanillohadas.tarothadas.CardPicker

/**
 * Tap on one of the seven dealt cards (index 0..6): reveals a card into that flip view's face.
 * A card already turned over is passed as such, so revealCard ignores it.
 */
class CardClickListener(val picker: CardPicker, val index: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        val binding = picker.binding ?: return
        val flip = arrayOf(binding.flip1, binding.flip2, binding.flip3, binding.flip4,
            binding.flip5, binding.flip6, binding.flip7)[index]
        val front = arrayOf(binding.frontImage1, binding.frontImage2, binding.frontImage3,
            binding.frontImage4, binding.frontImage5, binding.frontImage6, binding.frontImage7)[index]
        picker.revealCard(flip, flip.isBackSide, front)
    }
}
