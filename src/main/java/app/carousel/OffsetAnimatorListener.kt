package app.carousel

import android.animation.ValueAnimator
import com.jackandphantom.carouselrecyclerview.CarouselLayoutManager
import com.jackandphantom.carouselrecyclerview.A
import com.jackandphantom.carouselrecyclerview.a1
import com.jackandphantom.carouselrecyclerview.recycler
import com.jackandphantom.carouselrecyclerview.state
import kotlin.math.roundToInt

class OffsetAnimatorListener(
  val layoutManager: CarouselLayoutManager,
  val position: Int
) : ValueAnimator.AnimatorUpdateListener {

  override fun onAnimationUpdate(animator: ValueAnimator) {
    // The cast throws ClassCastException unless the animator produces Float values.
    val v = animator.animatedValue as Float
    // Rounds to the nearest Int before a1 is called; 2.5 becomes 3.
    layoutManager.A = v.roundToInt()
    layoutManager.a1(position, layoutManager.recycler, layoutManager.state)
  }
}
