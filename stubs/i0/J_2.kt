// Stand-in for a navigation internal under its short name: a Navigator (androidx.navigation,
// served) whose navigate (c) and state (b, protected in the served class) can be called from the
// per-entry navigate lambda. It hands on to the real members.
package i0

import android.os.Bundle
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.NavigatorState

abstract class J_2 : Navigator<NavDestination>() {
    fun c(destination: NavDestination, args: Bundle?, navOptions: NavOptions?): NavDestination? =
        navigate(destination, args, navOptions, null)

    fun b(): NavigatorState = state
}
