package tasks

import daldenix.tarotanillohadas.tarothadas.CardPicker

/**
 * Work CardPicker posts with a delay. Kind 5: once the last card is revealed, bursts the
 * picker's flipAnimator particles from the result button.
 */
class DelayedAction(val picker: CardPicker, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            5 -> picker.flipAnimator?.oneShot(picker.binding?.actionButton)
        }
    }
}
