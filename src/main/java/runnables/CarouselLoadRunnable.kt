package runnables

import daldenix.tarotanillohadas.tarothadas.wallpapers
import kotlin.jvm.internal.Ref

/** Posted on the carousel once it has its adapter (kind 3): scrolls to the selected wallpaper. */
class CarouselLoadRunnable(
    val fragment: wallpapers,
    val list: Ref.ObjectRef<*>,
    val selection: Ref.ObjectRef<*>,
    val kind: Int
) : Runnable {
    override fun run() {
        val position = (list.element as List<*>).indexOf(selection.element)
        fragment.binding?.carousel?.smoothScrollToPosition(position.coerceAtLeast(0))
    }
}
