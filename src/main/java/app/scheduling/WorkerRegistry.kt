package app.scheduling

import app.callbacks.PrivacyMenuCallback

/** Keeps the callback registered for each work key. */
class WorkerRegistry {
    val statusCallbacks = Callbacks()

    class Callbacks : LinkedHashMap<String?, PrivacyMenuCallback>() {
        fun register(key: String?, callback: PrivacyMenuCallback) {
            put(key, callback)
        }
    }
}
