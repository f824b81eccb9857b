package app.tarot

/** Coroutine body that awaits [BillingConnector.syncBilling]. */
suspend fun runSuspendCall(owner: BillingConnector) {
  // Any exception from syncBilling propagates to the calling coroutine.
  owner.syncBilling()
}
