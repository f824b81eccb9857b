package app.tarot.listeners

import android.view.View

import daldenix.tarotanillohadas.tarothadas.CardPicker
import daldenix.tarotanillohadas.tarothadas.MainActivity

class ResetClickListener(
    val picker: CardPicker,
    val otherPicker: CardPicker,
    val imageResId: Int
) : View.OnClickListener {

    /**
     * Clears every state flag and resets drawnCount to 0 so the picker can deal again. It then
     * navigates from otherPicker's view by imageResId, the reading's navigation action id.
     */
    override fun onClick(view: View) {
        picker.isFlipped = false
        picker.isLoaded = false
        picker.isSelected = false
        picker.isAnimating = false
        picker.isPaused = false
        picker.isLocked = false
        picker.isDealt = false
        picker.drawnCount = 0
        (picker.activity as MainActivity).maybeShowInterstitial()
        androidx.navigation.Navigation.findNavController(otherPicker.requireView()).navigate(imageResId)
    }
}
