package app.reporting

/** The answer to a product-details query: its result code and the details found. */
class ResponseData(@JvmField val code: Int, @JvmField val details: List<f1.j>)
