package app.helpers

import android.content.Context
import androidx.work.impl.utils.PackageManagerHelper

/** Enables or disables one of the app's manifest components. */
object ComponentToggle {
    @JvmStatic
    fun setEnabled(context: Context?, component: Class<*>, enabled: Boolean) {
        PackageManagerHelper.setComponentEnabled(context!!, component, enabled)
    }
}
