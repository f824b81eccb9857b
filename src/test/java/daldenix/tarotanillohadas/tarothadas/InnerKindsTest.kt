/*
 * Drives small dispatch objects directly rather than through screens: TaskRunnable built with
 * different argument lists and a trailing kind number, plus DispatchLambda, OffsetAnimatorListener
 * and ValueMapper. Each test builds the inputs a kind reads, such as a ResultFuture, a
 * WorkerWrapper, a WorkDatabase, a pending broadcast result or a NavController. It then runs the
 * object once and checks the state it leaves behind. Tests that need a live screen reset and
 * launch through AppTestSupport first; the rest use only the Robolectric application.
 */
package daldenix.tarotanillohadas.tarothadas

import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.content.pm.PackageManager
import androidx.navigation.NavGraph
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavGraphNavigator
import androidx.navigation.NavOptionsBuilder
import androidx.work.Constraints
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.impl.WorkDatabase
import androidx.work.impl.model.WorkSpec
import app.carousel.OffsetAnimatorListener
import app.futures.ResultFuture
import app.scheduling.StatusCallback
import app.scheduling.TaskRunnable
import app.scheduling.WorkerWrapper
import app.tracking.WorkConstraintTracker
import app.tarot.DispatchLambda
import app.ui.cards.ValueMapper
import com.jackandphantom.carouselrecyclerview.mOffsetAll
import com.jackandphantom.carouselrecyclerview.CarouselLayoutManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBroadcastPendingResult

/** Dispatch kinds no screen starts, on the types their lines name. */
@RunWith(RobolectricTestRunner::class)
class InnerKindsTest {
    @Test fun taskRunnable0ReportsRescheduleWhenTheFutureFails() {
        val got = ArrayList<Pair<String?, Boolean>>()
        // Records each (key, reschedule) pair the callback receives, in call order.
        val callback = StatusCallback { key, reschedule -> got.add(key to reschedule) }
        // Kind 0 reports a failed future as reschedule = true and a future set to false as false,
        // giving "a" to true and "b" to false.
        TaskRunnable(callback, "a", ResultFuture<Boolean>().apply { setException(IllegalStateException()) }, 0).run()
        TaskRunnable(callback, "b", ResultFuture<Boolean>().apply { set(false) }, 0).run()
        assertEquals(listOf("a" to true, "b" to false), got)
    }

    @Test fun taskRunnable2KeepsThePreviousResultOnNullAndAlwaysCleansUp() {
        val kept = WorkerWrapper(WorkSpec("w1", "Worker"))
        // A retry result is set beforehand, so the test can see whether a null future result
        // overwrites it.
        kept.result = ListenableWorker.Result.retry()
        TaskRunnable(kept, ResultFuture<Any?>().apply { set(null) }, "w1").run()
        assertTrue(kept.result is ListenableWorker.Result.Retry)
        // The wrapper's future completes with true even though its result was left unchanged.
        assertTrue(kept.future.get())
        val failed = WorkerWrapper(WorkSpec("w2", "Worker"))
        // An exception in the source future completes the wrapper's future with false.
        TaskRunnable(failed, ResultFuture<Any?>().apply { setException(RuntimeException()) }, "w2").run()
        assertFalse(failed.future.get())
        val done = WorkerWrapper(WorkSpec("w3", "Worker"))
        // A non-null Result replaces the wrapper's result.
        TaskRunnable(done, ResultFuture<Any?>().apply { set(ListenableWorker.Result.success()) }, "w3").run()
        assertEquals(ListenableWorker.Result.success(), done.result)
    }

    @Test fun taskRunnable5TracksARunningSpecOnlyWhenItHasConstraints() {
        // An in-memory database with a direct executor, so DAO calls run synchronously on the test
        // thread.
        val db = WorkDatabase.create(RuntimeEnvironment.getApplication(), { it.run() }, true)
        val charging = Constraints.Builder().setRequiresCharging(true).build()
        // Both specs are RUNNING, but only "c" has a constraint (charging); "p" keeps the
        // defaults.
        db.workSpecDao().insertWorkSpec(WorkSpec("c", "Worker").apply { state = WorkInfo.State.RUNNING; constraints = charging })
        db.workSpecDao().insertWorkSpec(WorkSpec("p", "Worker").apply { state = WorkInfo.State.RUNNING })
        val reported = ArrayList<List<String>>()
        val tracker = WorkConstraintTracker { specs -> reported.add(specs.map { it.id }) }
        // "p" runs first and, having no constraints, is neither tracked nor reported; "c" then
        // adds itself and triggers one report listing only its id.
        TaskRunnable(tracker, db, "p").run()
        TaskRunnable(tracker, db, "c").run()
        assertEquals(setOf("c"), tracker.workSpecs.keys)
        assertEquals(listOf(listOf("c")), reported)
    }

    // The pending result of a broadcast the receiver keeps open (goAsync)
    private fun pendingResult(): BroadcastReceiver.PendingResult {
        var result: BroadcastReceiver.PendingResult? = null
        // Calling goAsync keeps the broadcast open, so its PendingResult can be checked later for
        // being finished.
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { result = goAsync() }
        }
        val app = RuntimeEnvironment.getApplication()
        app.registerReceiver(receiver, IntentFilter("test.PROXIES"), Context.RECEIVER_NOT_EXPORTED)
        app.sendBroadcast(Intent("test.PROXIES"))
        // Broadcasts are delivered on the main looper, so it must be idled before result is set.
        shadowOf(Looper.getMainLooper()).idle()
        return result!!
    }

    /**
     * A shadow pending result's future is done once finish has been called on it.
     */
    private fun finished(p: BroadcastReceiver.PendingResult) =
        Shadow.extract<ShadowBroadcastPendingResult>(p).future.isDone

    @Test fun taskRunnable4FinishesTheBroadcastEvenWhenAToggleThrows() {
        // The extra asks for the battery-not-low proxy to be enabled.
        val intent = Intent().putExtra("KEY_BATTERY_NOT_LOW_PROXY_ENABLED", true)
        val failing = pendingResult()
        // Kind 4 with a null context throws NullPointerException, yet it still finishes the
        // broadcast.
        assertThrows(NullPointerException::class.java) { TaskRunnable(intent, null, failing, 4).run() }
        assertTrue(finished(failing))
        val app = RuntimeEnvironment.getApplication()
        val pending = pendingResult()
        // With the application as context, the run finishes the broadcast and enables the proxy
        // component named below in the package manager.
        TaskRunnable(intent, app, pending, 4).run()
        assertTrue(finished(pending))
        val proxy = ComponentName(app, "androidx.work.impl.background.systemalarm.ConstraintProxy\$BatteryNotLowProxy")
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.packageManager.getComponentEnabledSetting(proxy))
    }

    @Test fun dispatchLambda3PopsUpOnlyWhenTheDestinationIsUnreachable() {
        AppTestSupport.reset()
        AppTestSupport.server()
        val nav = AppTestSupport.navController(AppTestSupport.launch())
        val inside = NavOptionsBuilder()
        // With the controller's own graph the destination is reachable, so popUpToId stays at -1,
        // meaning no pop.
        DispatchLambda(nav.graph, nav, 3).invoke(inside)
        assertEquals(-1, inside.popUpToId)
        // An empty graph outside the controller is unreachable, so popUpTo is set to the start
        // destination of the controller's graph.
        val other = NavGraph(nav.navigatorProvider.getNavigator(NavGraphNavigator::class.java))
        val outside = NavOptionsBuilder()
        DispatchLambda(other, nav, 3).invoke(outside)
        assertEquals(nav.graph.findStartDestination().id, outside.popUpToId)
    }

    @Test fun offsetAnimatorListenerMovesTheCarousel() {
        AppTestSupport.reset()
        AppTestSupport.server()
        val activity = AppTestSupport.launch()
        // tab4 opens the wallpapers screen; tapping positions 0 and then 1 of its list fills the
        // carousel, so its layout manager has items.
        activity.binding.tab4.performClick()
        AppTestSupport.idle()
        val f = activity.supportFragmentManager.findFragmentById(R.id.nav_host)!!
            .childFragmentManager.primaryNavigationFragment as wallpapers
        for (position in 0..1) {
            f.binding!!.recyclerView.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            AppTestSupport.idle()
        }
        val manager = f.binding!!.carousel.layoutManager as CarouselLayoutManager
        // At fraction 0.5 on 0..300 the animated value is 150, which listener kind 1 writes into
        // mOffsetAll (300 × 0.5 = 150).
        val animator = ValueAnimator.ofFloat(0f, 300f).apply { setCurrentFraction(0.5f) }
        OffsetAnimatorListener(manager, 1).onAnimationUpdate(animator)
        assertEquals(150, manager.mOffsetAll)
    }

    @Test fun valueMapper0PrintsThisCollectionForItself() {
        val list = ArrayList<Any?>()
        val mapper = ValueMapper(list, 0)
        // Kind 0 prints its own collection as "(this Collection)", other values as their string
        // form, and null as "null".
        assertEquals("(this Collection)", mapper(list))
        assertEquals("x", mapper("x"))
        assertEquals("null", mapper(null))
    }
}
