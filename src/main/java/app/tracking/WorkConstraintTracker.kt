package app.tracking

import androidx.work.impl.model.WorkSpec

/**
 * The work specs whose constraints are tracked, by id; [callback] is told the tracked set whenever
 * it changes. All of it is used under [lock].
 */
class WorkConstraintTracker(val callback: Callback) {
    val lock = Any()
    val workSpecs: MutableMap<String?, WorkSpec> = HashMap()
    val unconstrained: MutableCollection<WorkSpec> = HashSet()

    fun interface Callback {
        fun onChanged(workSpecs: Collection<WorkSpec>)
    }
}
