/*
 * Runs one tarot reading screen: it lays out seven face-down cards, deals them in with random tilt
 * and timing, and reveals up to cardCount of them, one per call to revealCard. onCreateView builds
 * the binding that every later method reaches through binding!!, and onViewCreated then sets the
 * reading type, particle scale and listeners. revealCard draws a card id that has not come up in
 * this reading, flips the card, fires particles and plays a pitched sound. Drawn ids go into the
 * shared companion array drawnCardIds, indexed by drawnCount. Pending handler work is dropped in
 * onStop, and the binding and player are released in onDestroyView.
 */
package daldenix.tarotanillohadas.tarothadas

import particles.ParticleSystem
import modifiers.RotationModifier
import tasks.DelayedAction
import databinding.CardBinding
import listeners.CardClickListener
import app.tarot.listeners.ResetClickListener
import android.media.MediaPlayer
import android.media.PlaybackParams
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.jetradarmobile.snowfall.SnowfallView
import com.wajahatkarim3.easyflipview.EasyFlipView
import java.util.Random

class CardPicker : Fragment() {

    var isLoaded = false
    var isSelected = false
    var isAnimating = false
    var isPaused = false
    var isLocked = false
    var isDealt = false

    /**
     * Number of cards this reading lets the user reveal: 3 for sino and gitano, 1 for carta, and 0
     * when MenuFragment.lastSelection matches none of these, in which case revealCard never draws.
     */
    var cardCount = 0
    /**
     * Set per screen density in onViewCreated; revealCard adds 0.3 to each when it sets the
     * particle scale range.
     */
    var cardScaleY = 0f
    var cardScaleX = 0f
    /**
     * Drawable for the reveal particles, set in onViewCreated before the card listeners are
     * attached.
     */
    var cardBackResId = 0

    /**
     * Non-null only between onCreateView and onDestroyView; any binding!! access outside that
     * window throws.
     */
    var binding: CardBinding? = null

    // Sonido con variación de tono ---
    var soundEnabled = true
    /**
     * revealCard picks one of these eleven values as the playback pitch for each reveal.
     */
    val pitches = listOf(0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 1.1f, 1.2f, 1.3f, 1.5f, 1.6f, 1.7f) // diferentes tonos
    /**
     * Starts at -1, which matches no index, so the first reveal may pick any pitch.
     */
    var lastPitchIndex = -1 // evitar repetir el mismo pitch
    val volume = 0.5f // volumen base (0.0 - 1.0)
    var player: MediaPlayer? = null

    /**
     * Cards revealed so far in this view; it is also the next free slot in drawnCardIds and the
     * length of its filled prefix.
     */
    var drawnCount = 0
    var flipAnimator: ParticleSystem? = null

    companion object {
        /**
         * Lives in the companion, so every CardPicker instance shares these three slots; cardCount
         * is at most 3 here, so drawnCount stays within 0 to 2 when used as an index.
         */
        val drawnCardIds = IntArray(3)
    }

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs this fragment.
     */
    val handler = Handler()
    var isFlipped = false

    /**
     * run is inline, so return root leaves onCreateView directly with the finished binding; the
     * code after the block runs only when a lookup came back null.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(2131492915, container, false)

        // Looks up every view of the layout; the first missing one ends the lookup
        val missingId = run {
            var id = 2131296361
            val imageView1 = view.findViewById<ImageView>(id) ?: return@run id
            id = 2131296362
            val imageView2 = view.findViewById<ImageView>(id) ?: return@run id
            id = 2131296363
            val imageView3 = view.findViewById<ImageView>(id) ?: return@run id
            id = 2131296364
            val imageView4 = view.findViewById<ImageView>(id) ?: return@run id
            id = 2131296365
            val imageView5 = view.findViewById<ImageView>(id) ?: return@run id
            id = 2131296366
            val imageView6 = view.findViewById<ImageView>(id) ?: return@run id
            id = 2131296367
            val imageView7 = view.findViewById<ImageView>(id) ?: return@run id
            id = 2131296369
            val rootLayer = view.findViewById<FrameLayout>(id) ?: return@run id
            id = 2131296371
            view.findViewById<SnowfallView>(id) ?: return@run id
            id = 2131296407
            val flip1 = view.findViewById<EasyFlipView>(id) ?: return@run id
            id = 2131296408
            val flip2 = view.findViewById<EasyFlipView>(id) ?: return@run id
            id = 2131296409
            val flip3 = view.findViewById<EasyFlipView>(id) ?: return@run id
            id = 2131296410
            val flip4 = view.findViewById<EasyFlipView>(id) ?: return@run id
            id = 2131296411
            val flip5 = view.findViewById<EasyFlipView>(id) ?: return@run id
            id = 2131296412
            val flip6 = view.findViewById<EasyFlipView>(id) ?: return@run id
            id = 2131296413
            val flip7 = view.findViewById<EasyFlipView>(id) ?: return@run id
            // The cast throws ClassCastException if the inflated root is not a RelativeLayout,
            // before any later lookup.
            val root = view as RelativeLayout
            id = 2131296564
            val imageView8 = view.findViewById<ImageView>(id) ?: return@run id
            id = 2131296565
            val imageView9 = view.findViewById<ImageView>(id) ?: return@run id
            id = 2131296566
            val imageView10 = view.findViewById<ImageView>(id) ?: return@run id
            id = 2131296567
            val imageView11 = view.findViewById<ImageView>(id) ?: return@run id
            id = 2131296568
            val imageView12 = view.findViewById<ImageView>(id) ?: return@run id
            id = 2131296569
            val imageView13 = view.findViewById<ImageView>(id) ?: return@run id
            id = 2131296570
            val imageView14 = view.findViewById<ImageView>(id) ?: return@run id
            id = 2131296774
            val innerLayout = view.findViewById<RelativeLayout>(id) ?: return@run id
            id = 2131296775
            val actionButton = view.findViewById<Button>(id) ?: return@run id
            id = 2131296875
            val textView1 = view.findViewById<TextView>(id) ?: return@run id
            id = 2131296889
            val textView2 = view.findViewById<TextView>(id) ?: return@run id
            id = 2131296939
            val textView3 = view.findViewById<TextView>(id) ?: return@run id
            // Stored in the field so onViewCreated and revealCard can reach every view without
            // further lookups.
            binding = CardBinding(
                root, imageView1, imageView2, imageView3, imageView4,
                imageView5, imageView6, imageView7, rootLayer, flip1,
                flip2, flip3, flip4, flip5, flip6,
                flip7, imageView8, imageView9, imageView10, imageView11,
                imageView12, imageView13, imageView14, innerLayout, actionButton,
                textView1, textView2, textView3
            )
            return root
        }
        // missingId holds the id of the first view not found, turned into its resource name for
        // the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Drops the view references and the current player, and hides the main menu that onViewCreated
     * made visible.
     */
    override fun onDestroyView() {
        binding = null
        player?.release()
        player = null
        (activity as MainActivity).binding.mainMenu.visibility = View.GONE
        super.onDestroyView()
    }
    override fun onStop() {
        // Drops every pending runnable, including the DelayedAction that revealCard posts 200 ms
        // after the last card; if the fragment stops within that window, the action never runs.
        handler.removeCallbacksAndMessages(null)
        super.onStop()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Card backs load from shownCardBack only when a name is selected. Otherwise the layout's own
        // images stay.
        if (MainActivity.shownCardBack.selectedName != "") {
            (activity as MainActivity).loadImageInto(MainActivity.shownCardBack.imageUrl!!, binding!!.cardImage1)
            (activity as MainActivity).loadImageInto(MainActivity.shownCardBack.imageUrl!!, binding!!.cardImage2)
            (activity as MainActivity).loadImageInto(MainActivity.shownCardBack.imageUrl!!, binding!!.cardImage3)

            (activity as MainActivity).loadImageInto(MainActivity.shownCardBack.imageUrl!!, binding!!.cardImage4)
            (activity as MainActivity).loadImageInto(MainActivity.shownCardBack.imageUrl!!, binding!!.cardImage5)

            (activity as MainActivity).loadImageInto(MainActivity.shownCardBack.imageUrl!!, binding!!.cardImage6)
            (activity as MainActivity).loadImageInto(MainActivity.shownCardBack.imageUrl!!, binding!!.cardImage7)
        }

        (activity as MainActivity).binding.mainMenu.visibility = View.VISIBLE

        // Reset on each view creation; revealCard reads it to choose between its two playback
        // branches.
        soundEnabled = true

        // This player is released and replaced by a new one on every reveal.
        player = MediaPlayer.create(requireContext(), R.raw.paper2)

        cardBackResId = R.drawable.con_leaf

        // Stays 0 when lastSelection matches no case; the resulting value goes to
        // ResetClickListener at the end of this method.
        var typeSelect = 0

        when (MenuFragment.lastSelection) {
            "sino" -> {
                val title = (activity as MainActivity).getStringResource("tarot_s_no")
                (activity as? AppCompatActivity)?.supportActionBar?.title = title
                binding!!.titleText.text = title
                binding!!.subtitleText.text = getString(R.string.sino_subtitle)
                typeSelect = 2131296843
                cardCount = 3
            }

            "gitano" -> {
                val title = getString(R.string.gitano_title)
                (activity as? AppCompatActivity)?.supportActionBar?.title = title

                binding!!.titleText.text = title
                binding!!.subtitleText.text = getString(R.string.gitano_subtitle)
                typeSelect = 2131296776
                cardCount = 3
            }

            "carta" -> {
                val title = (activity as MainActivity).getStringResource("carta_del_d_a")
                (activity as? AppCompatActivity)?.supportActionBar?.title = title
                binding!!.titleText.text = title
                binding!!.subtitleText.text = getString(R.string.carta_del_dia_subtitle)
                typeSelect = 2131296420
                cardCount = 1
            }
        }

        // Only exact bucket values match, so a density such as 420 dpi falls to the else branch.
        when (resources.displayMetrics.densityDpi) {
            DisplayMetrics.DENSITY_LOW -> {
                cardScaleY = 0.002f
                cardScaleX = 0.05f
                println("lowww")
            }
            DisplayMetrics.DENSITY_MEDIUM -> {
                cardScaleY = 0.04f
                cardScaleX = 0.8f
                println("med")
            }
            DisplayMetrics.DENSITY_HIGH -> {
                cardScaleY = 0.04f
                cardScaleX = 0.1f
                println("high")
            }
            DisplayMetrics.DENSITY_XHIGH -> {
                cardScaleY = 0.06f
                cardScaleX = 1.2f
                println("X")
            }
            DisplayMetrics.DENSITY_XXHIGH -> {
                cardScaleY = 0.04f
                cardScaleX = 0.8f
                println("XX")
            }
            DisplayMetrics.DENSITY_XXXHIGH -> {
                cardScaleY = 0.04f
                cardScaleX = 0.8f
                println("XXX")
            }
            else -> {
                cardScaleY = 0.08f
                cardScaleX = 1.0f
                println("other")
            }
        }

        // replace with ignoreCase true swaps every X or x in the string for the count, so a
        // one-card reading shows 1 where X stood.
        if (cardCount == 1) {
            binding!!.counterText.text =
                getString(R.string.counter_text_one).replace("X", cardCount.toString(), true)
        } else {
            binding!!.counterText.text =
                getString(R.string.counter_text_other).replace("X", cardCount.toString(), true)
        }

        // Animación
        val animation1 = AnimationUtils.loadAnimation(context, R.anim.card_dealt)
        // Each of the seven deal animations gets its own random duration from 250 to 1600 ms
        // inclusive, so the cards land at different times.
        animation1.duration = (250..1600).random().toLong()

        val animation2 = AnimationUtils.loadAnimation(context, R.anim.card_dealt)
        animation2.duration = (250..1600).random().toLong()

        val animation3 = AnimationUtils.loadAnimation(context, R.anim.card_dealt)
        animation3.duration = (250..1600).random().toLong()

        val animation4 = AnimationUtils.loadAnimation(context, R.anim.card_dealt)
        animation4.duration = (250..1600).random().toLong()

        val animation5 = AnimationUtils.loadAnimation(context, R.anim.card_dealt)
        animation5.duration = (250..1600).random().toLong()

        val animation6 = AnimationUtils.loadAnimation(context, R.anim.card_dealt)
        animation6.duration = (250..1600).random().toLong()

        val animation7 = AnimationUtils.loadAnimation(context, R.anim.card_dealt)
        animation7.duration = (250..1600).random().toLong()

        // Each card is tilted by a random whole angle from -20 to 20 degrees before its deal
        // animation starts.
        binding!!.flip1.rotation = (-20 .. 20).random().toFloat()
        binding!!.flip1.startAnimation(animation1)
        binding!!.flip2.rotation = (-20 .. 20).random().toFloat()
        binding!!.flip2.startAnimation(animation2)
        binding!!.flip3.rotation = (-20 .. 20).random().toFloat()
        binding!!.flip3.startAnimation(animation3)

        binding!!.flip4.rotation = (-20 .. 20).random().toFloat()
        binding!!.flip4.startAnimation(animation4)
        binding!!.flip5.rotation = (-20 .. 20).random().toFloat()
        binding!!.flip5.startAnimation(animation5)

        binding!!.flip6.rotation = (-20 .. 20).random().toFloat()
        binding!!.flip6.startAnimation(animation6)
        binding!!.flip7.rotation = (-20 .. 20).random().toFloat()
        binding!!.flip7.startAnimation(animation7)

        // Each listener receives the fragment and the card's position, 0 for flip1 through 6 for
        // flip7.
        binding!!.flip1.setOnClickListener(
            CardClickListener(this, 0)
        )
        binding!!.flip2.setOnClickListener(
            CardClickListener(this, 1)
        )
        binding!!.flip3.setOnClickListener(
            CardClickListener(this, 2)
        )
        binding!!.flip4.setOnClickListener(
            CardClickListener(this, 3)
        )
        binding!!.flip5.setOnClickListener(
            CardClickListener(this, 4)
        )
        binding!!.flip6.setOnClickListener(
            CardClickListener(this, 5)
        )
        binding!!.flip7.setOnClickListener(
            CardClickListener(this, 6)
        )
        binding!!.actionButton.setOnClickListener(ResetClickListener(this, this, typeSelect))
    }

    /**
     * Handles one card reveal: it updates the counter, stores a new card id, sets the front image,
     * flips the card and plays the effects and sound. It does nothing when isFirst is true or once
     * cardCount cards are drawn.
     */
    fun revealCard(
        flip: EasyFlipView?,
        isFirst: Boolean,
        front: ImageView
    ) {
        // Loaded before the isFirst check, but started only when the counter reaches zero.
        val animation = AnimationUtils.loadAnimation(context, R.anim.counter_one_down)

        if (isFirst) return

        when {
            drawnCount < cardCount -> {

                // Counts the cards left after this draw, since drawnCount is not yet incremented.
                // With cardCount 3, the first reveal gives 2 (plural text), the second 1 (singular
                // text) and the third 0 (counter hidden).
                when (cardCount - drawnCount - 1) {
                    1 -> {
                        binding!!.counterText.text =
                            getString(R.string.counter_text_one)
                                .replace("X", (cardCount - drawnCount - 1).toString(), true)
                    }

                    0 -> {
                        binding!!.counterText.startAnimation(animation)
                        binding!!.counterText.visibility = View.GONE
                    }

                    else -> {
                        binding!!.counterText.text =
                            getString(R.string.counter_text_other)
                                .replace("X", (cardCount - drawnCount - 1).toString(), true)
                    }
                }

                do {
                    // Picks an id from 0 to 20 and draws again while that value already sits in
                    // a slot drawn in this reading, so one reading never shows the same card twice.
                    val id = Random().nextInt(21)
                    var exists = false
                    // take(drawnCount) limits the check to slots filled in this reading and
                    // ignores older values left in the shared array.
                    for (i in drawnCardIds.take(drawnCount)) {
                        if (i == id) {
                            exists = true
                            break
                        }
                    }
                    // continue in a do-while jumps to the while (true) check, so another id is
                    // drawn.
                    if (exists) continue
                    drawnCardIds[drawnCount] = id
                    // The front image is looked up by the name carta followed by the id, and it is
                    // set before flipTheView below, so the card turns to its new face.
                    front.setImageResource(
                        resources.getIdentifier(
                            "carta${drawnCardIds[drawnCount]}",
                            "drawable",
                            activity?.packageName
                        )
                    )
                    break
                } while (true)

                // After this increment, drawnCount equals cardCount only on the last card, which
                // triggers the result block.
                drawnCount++

                if (drawnCount == cardCount) {

                    // This local shadows the counter animation. It slides the result layer in over
                    // one second, after a one-second start offset.
                    val animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_up)

                    val animation2 = AnimationUtils.loadAnimation(context, R.anim.card_dealt_scale)

                    animation.duration=1000
                    animation.startOffset = 1000

                    binding!!.resultLayer.startAnimation(animation)
                    binding!!.resultLayer.visibility = View.VISIBLE

                    binding!!.actionButton.startAnimation(animation2)

                    val mainActivity = activity as MainActivity
                    // Kept in a field rather than a local, so the system stays reachable after
                    // revealCard returns.
                    flipAnimator = ParticleSystem(
                            mainActivity,
                            2000,
                            mainActivity.resources.getDrawable(R.drawable.con_leaf),
                            2000,
                            R.id.root_layer
                        )

                    // Runs on handler 200 ms later, unless onStop cancels it first.
                    val flipCard = DelayedAction(this,5)
                    handler.postDelayed(flipCard, 200)
                }

                // flip is nullable; a null flip skips the flip and is passed on as null to both
                // emitters.
                flip?.flipTheView()

                // The two emitters share speed, fade and scale settings and differ only in the
                // sign of their rotation: 270 and -270, with a rotation speed of plus or minus 144
                // degrees (360 / 2.5).
                val emitterConfig = ParticleSystem(
                    activity,
                    cardBackResId
                )

                emitterConfig.setSpeedRange(0.1f,0.3f)

                val rotationModifier = RotationModifier()
                rotationModifier.initialValue = 270
                rotationModifier.rotationSpeed = 270
                emitterConfig.modifiers.add(rotationModifier)
                emitterConfig.setRotationSpeed(360f / 2.5f)
                emitterConfig.setFadeOut(3000)
                // The range depends on density: XHIGH gives 1.5 and 0.36, while LOW gives 0.35 and
                // 0.302.
                emitterConfig.setScaleRange(
                    cardScaleX + 0.3f,
                    cardScaleY + 0.3f
                )
                emitterConfig.oneShot(flip)

                val emitterConfig2 = ParticleSystem(
                    activity,
                    cardBackResId
                )

                emitterConfig2.setSpeedRange(0.1f,0.3f)

                val rotationModifier2 = RotationModifier()
                rotationModifier2.initialValue = -270
                rotationModifier2.rotationSpeed = -270
                emitterConfig2.modifiers.add(rotationModifier2)
                emitterConfig2.setRotationSpeed(-360f / 2.5f)
                emitterConfig2.setFadeOut(3000)
                emitterConfig2.setScaleRange(
                    cardScaleX + 0.3f,
                    cardScaleY + 0.3f
                )
                emitterConfig2.oneShot(flip)

                // The previous player is released before a new one is created, so this fragment
                // holds at most one at a time.
                player?.release()
                if (soundEnabled) {
                    val params = PlaybackParams()

                    player = MediaPlayer.create(
                        requireContext(),
                        R.raw.paper2
                    )
                    player?.isLooping = false

                    // Elegir un índice distinto al último
                    var index: Int
                    // Draws again until the index differs from the last one; with eleven pitches,
                    // each try after the first reveal repeats the last pitch with a chance of 1 in
                    // 11.
                    do {
                        index = pitches.indices.random()
                    } while (index == lastPitchIndex)

                    lastPitchIndex = index
                    params.pitch = pitches[index]
                    // volume / 5 gives 0.1 on each channel, against 0.5 in the other branch.
                    player?.setVolume(volume / 5, volume / 5) // volumen uniforme
                    player?.playbackParams = params
                } else {
                    player = MediaPlayer.create(
                        requireContext(),
                        R.raw.paper2
                    )
                    player?.setVolume(volume, volume)   // volumen normal
                    player?.start()
                }
            }
        }
        return
    }
}
