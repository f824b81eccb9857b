package app.helpers

/** The same class as helpers.Request, under the name TaskRunnable imports. */
typealias Request = helpers.Request
