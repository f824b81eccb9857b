/*
 * Drives a carousel scroll animation: each frame's float value becomes the layout manager's
 * integer offset, and the items are laid out again around the position fixed at construction.
 */
package app.carousel

import android.animation.ValueAnimator
import com.jackandphantom.carouselrecyclerview.CarouselLayoutManager
import com.jackandphantom.carouselrecyclerview.layoutItems
import com.jackandphantom.carouselrecyclerview.mOffsetAll
import com.jackandphantom.carouselrecyclerview.recycler
import com.jackandphantom.carouselrecyclerview.state
import kotlin.math.roundToInt

class OffsetAnimatorListener(
  val layoutManager: CarouselLayoutManager,
  val position: Int
) : ValueAnimator.AnimatorUpdateListener {

  override fun onAnimationUpdate(animator: ValueAnimator) {
    val offset = animator.animatedValue as Float
    // Rounds to the nearest Int before the items are laid out; 2.5 becomes 3.
    layoutManager.mOffsetAll = offset.roundToInt()
    // Layout runs only after the offset is stored, so each frame places items at that frame's
    // offset.
    layoutManager.layoutItems(layoutManager.recycler, layoutManager.state, position)
  }
}
