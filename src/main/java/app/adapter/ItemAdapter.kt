/*
 * Binds carousel rows in one of two modes fixed by viewType. Mode 0 shows tarot cards from Int
 * ids, and any other value shows images loaded over the network from TarotCard items, with a
 * progress indicator. onCreateViewHolder inflates the layout for the mode and caches its child
 * views in the holder. onBindViewHolder fills those views and attaches an ItemClickListener whose
 * kind, 1 for cards and 4 for images, picks the click action. carouselView, items, context and
 * activity are lateinit and must be assigned before the first count or bind, or access throws.
 */
package app.adapter

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import daldenix.tarotanillohadas.tarothadas.MainActivity
import daldenix.tarotanillohadas.tarothadas.R
import app.tarot.ConnectionTask
import app.tarot.listeners.TarotCard
import java.util.ArrayList
import kotlin.jvm.internal.Ref
import recycler.AdapterBase
import recycler.BaseViewHolder

/**
 * items must hold Int values when viewType is 0 and TarotCard values otherwise, or the casts in
 * onBindViewHolder throw ClassCastException.
 */
class ItemAdapter ( val viewType: Int) : AdapterBase(){
    /**
     * ItemClickListener uses this view to find the navigation controller on card clicks and casts
     * it to CarouselRecyclerview on image clicks.
     */
    lateinit var carouselView : View
    lateinit var items: ArrayList<*>
    lateinit var context: Context
    lateinit var activity: MainActivity

    override fun getItemCount(): Int {
        // Both branches return the full list size, so the count is the same in either mode.
        return when(viewType){
            0 -> items.size
            else -> items.size
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): BaseViewHolder {
        return when(viewType){
            0 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.view_card, parent, false)
                CardViewHolder(view)
                .apply {
                    title = view.findViewById(R.id.tvCardMeaning)
                    image=view.findViewById(R.id.bIgnore)
                }
            }
            else -> {
                val view = LayoutInflater.from(context).inflate(R.layout.rowcustom, parent, false)
                LoadingViewHolder(view).apply {
                    image=view.findViewById(R.id.ivImage)
                    clickArea=view.findViewById(R.id.llCirc)
                    loading=view.findViewById(R.id.rlLoad)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        when (viewType){
            0 -> {
                val cardHolder=holder as CardViewHolder
                // For item 5 the title key is "card5title", and the drawable looked up below is
                // "carta5".
                cardHolder.title.text = activity.getStringResource("card" + (items[position] as Int).toInt() + "title")
                val drawableId = context.resources.getIdentifier("carta${(items[position] as Int).toInt()}", "drawable", context.applicationInfo.packageName)
                // getIdentifier returns 0 when no drawable has that name, and getDrawable(0) then
                // throws Resources.NotFoundException.
                val drawable = context.resources.getDrawable(drawableId)
                cardHolder.image.setImageDrawable(drawable)
                cardHolder.image.setOnClickListener(ItemClickListener(this@ItemAdapter, position,1))
            }
            else -> {
                val loadingHolder=holder as LoadingViewHolder
                loadingHolder.clickArea.setOnClickListener(ItemClickListener(this@ItemAdapter, position,4))
                val handler = Handler(Looper.getMainLooper())
                // The timeout task and the Glide listener share this one mutable flag. It is reset
                // to false before the timeout is posted.
                val requestSent = Ref.BooleanRef()
                val onTimeout = ConnectionTask(requestSent, loadingHolder, 9)
                loadingHolder.loading.isIndeterminate = true
                val savedValue=activity.getFloatPref("wp${(items[position] as TarotCard).id}")
                requestSent.element = false
                // onTimeout runs on the main thread 500 ms from now. The same handler and task are
                // also handed to the Glide listener below.
                handler.postDelayed(onTimeout, 500L)
                // lockedUrl is chosen only when the saved float for key "wp<id>" is -1.0f and the
                // user is not premium. For example, id 3 with wp3 at -1.0 and no premium loads
                // lockedUrl, while a premium user gets url.
                val link=
                    if(savedValue==-1.0f && !MainActivity.premiumUser){
                        (items[position] as TarotCard).lockedUrl
                    } else (items[position] as TarotCard).url
                val listener=ImageLoadTarget(requestSent, loadingHolder, handler, onTimeout, 0)
                // The link goes through HttpPostThread.resolve, then Glide center-crops it into
                // the row image and reports the result to listener.
                com.bumptech.glide.Glide.with(context)
                    .load(network.HttpPostThread.resolve(link))
                    .centerCrop()
                    .listener(listener)
                    .into(loadingHolder.image)
            }
        }

    }

}
