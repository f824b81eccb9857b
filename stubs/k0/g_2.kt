// Stand-in for androidx.navigation.fragment.FragmentNavigator's internals under their short names
// (internal or private in the served class): g is pendingOps (fragment tag, pop flag), i is
// fragmentViewObserver (the observer for a back stack entry).
package k0

import androidx.lifecycle.LifecycleObserver
import androidx.navigation.NavBackStackEntry

class g_2(
    @JvmField val g: List<Pair<String, Boolean>>,
    @JvmField val i: (NavBackStackEntry) -> LifecycleObserver
)
