package clicks

import android.view.View

/** Makes the result screens' overlay absorb taps: a tap on it does nothing. */
class OverlayClickListener : View.OnClickListener {
    override fun onClick(view: View?) {}
}
