package app.scheduling

/** Told when the work under a key has run and whether it needs to be rescheduled. */
fun interface StatusCallback {
    fun onResult(key: String?, needsReschedule: Boolean)
}
