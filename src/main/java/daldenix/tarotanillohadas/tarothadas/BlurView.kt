package daldenix.tarotanillohadas.tarothadas

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * An overlay that dims what lies under it and takes the touches meant for it. setupBlur sets the
 * overlay's blur radius and dim amount (0 clear, 1 black).
 */
class BlurView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var blurRadius = 0f

    fun setupBlur(activity: Activity, target: BlurView, radius: Float, dimAmount: Float) {
        target.blurRadius = radius
        target.setBackgroundColor(Color.argb((dimAmount.coerceIn(0f, 1f) * 255).toInt(), 0, 0, 0))
        target.isClickable = true
    }
}
