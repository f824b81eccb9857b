package app.tarot

/** Told the result code and data (a purchase token) of a billing request that did not succeed. */
fun interface ResultCallback {
    fun onError(code: Int, data: String?)
}
