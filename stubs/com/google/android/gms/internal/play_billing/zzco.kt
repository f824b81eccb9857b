// Stand-in for Play Billing (not served): its internal immutable list; zzk is copyOf.
package com.google.android.gms.internal.play_billing

class zzco<E> private constructor(private val items: List<E>) : AbstractList<E>() {
    override val size: Int get() = items.size
    override fun get(index: Int): E = items[index]

    companion object {
        @JvmStatic fun <E> zzk(items: Collection<E>): zzco<E> = zzco(ArrayList(items))
    }
}
