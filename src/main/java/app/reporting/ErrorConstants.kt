package app.reporting

/** Result codes the billing tasks report. */
object ErrorConstants {
    /** The request timed out (SERVICE_TIMEOUT). */
    @JvmField
    val errorCode = -3
}
