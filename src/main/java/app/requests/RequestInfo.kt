package app.requests

/** A billing request's data (the purchase token it is about). */
class RequestInfo(@JvmField val data: String?)
