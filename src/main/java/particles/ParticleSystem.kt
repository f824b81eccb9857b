package particles

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.core.content.ContextCompat
import modifiers.RotationModifier
import java.util.Random
import kotlin.math.cos
import kotlin.math.sin

/**
 * A one-shot burst of particles: copies of one drawable fly out from the centre of a view,
 * spinning and fading. Each particle is an ImageView added to the parent view (parentViewId in
 * the activity) and removed again when its animation ends.
 */
class ParticleSystem(
    private val activity: Activity?,
    private val maxParticles: Int,
    private val drawable: Drawable?,
    private val timeToLive: Long,
    private val parentViewId: Int
) {

    // Ten particles of drawableRes, over the whole content view.
    constructor(activity: Activity?, drawableRes: Int) : this(
        activity, 10, activity?.let { ContextCompat.getDrawable(it, drawableRes) }, 1000L,
        android.R.id.content
    )

    val modifiers = ArrayList<RotationModifier>()

    private val random = Random()
    private var speedMin = 0f
    private var speedMax = 0f
    private var rotationSpeed = 0f
    private var fadeOut = 0L
    private var scaleMin = 1f
    private var scaleMax = 1f

    /** Speeds in pixels per millisecond. */
    fun setSpeedRange(min: Float, max: Float) {
        speedMin = min
        speedMax = max
    }

    /** Spin in degrees per second, added to the modifiers' own. */
    fun setRotationSpeed(speed: Float) {
        rotationSpeed = speed
    }

    fun setFadeOut(millis: Long) {
        fadeOut = millis
    }

    /** Each particle gets a scale between the two values, in either order. */
    fun setScaleRange(from: Float, to: Float) {
        scaleMin = minOf(from, to)
        scaleMax = maxOf(from, to)
    }

    /** Emits up to twelve particles at once from the centre of emitter. */
    fun oneShot(emitter: View?) {
        val parent = activity?.findViewById<ViewGroup>(parentViewId) ?: return
        if (emitter == null || drawable == null) return
        val at = IntArray(2)
        val parentAt = IntArray(2)
        emitter.getLocationInWindow(at)
        parent.getLocationInWindow(parentAt)
        val centreX = at[0] - parentAt[0] + emitter.width / 2f - drawable.intrinsicWidth / 2f
        val centreY = at[1] - parentAt[1] + emitter.height / 2f - drawable.intrinsicHeight / 2f
        val duration = maxOf(timeToLive, fadeOut)
        val spin = rotationSpeed + modifiers.sumOf { it.rotationSpeed }
        repeat(minOf(maxParticles, 12)) {
            val particle = ImageView(activity)
            particle.setImageDrawable(drawable.constantState?.newDrawable() ?: drawable)
            parent.addView(particle, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            particle.translationX = centreX
            particle.translationY = centreY
            particle.rotation = modifiers.sumOf { it.initialValue }.toFloat()
            val scale = scaleMin + random.nextFloat() * (scaleMax - scaleMin)
            particle.scaleX = scale
            particle.scaleY = scale
            val angle = random.nextDouble() * 2 * Math.PI
            val distance = (speedMin + random.nextFloat() * (speedMax - speedMin)) * duration
            particle.animate()
                .translationXBy((cos(angle) * distance).toFloat())
                .translationYBy((sin(angle) * distance).toFloat())
                .rotationBy(spin * duration / 1000f)
                .alpha(0f)
                .setDuration(duration)
                .setInterpolator(LinearInterpolator())
                .withEndAction { parent.removeView(particle) }
        }
    }
}
