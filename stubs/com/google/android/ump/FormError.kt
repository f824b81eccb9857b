// Stand-in for the UMP consent SDK (not served): the error a consent request or form reports.
package com.google.android.ump

class FormError(val errorCode: Int, val message: String)
