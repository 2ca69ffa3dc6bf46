package core.base.common.config

import android.os.Handler
import android.os.Looper
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * Runs start-up work queued with addTask after the current main-thread task has finished, and
 * reads remote-config values.
 */
class DeferredRunner private constructor() {
    private val tasks = mutableListOf<() -> Unit>()

    fun addTask(task: () -> Unit) {
        synchronized(tasks) { tasks.add(task) }
    }

    /**
     * Posts the queued tasks, in the order they were added, to the main looper; tasks added later
     * wait for the next start.
     */
    fun start() {
        val queued = synchronized(tasks) { tasks.toList().also { tasks.clear() } }
        Handler(Looper.getMainLooper()).post { queued.forEach { it() } }
    }

    /**
     * An empty string when the key has no remote value.
     */
    fun getString(key: String): String {
        return FirebaseRemoteConfig.getInstance().getString(key)
    }

    companion object {
        private val instance = DeferredRunner()

        fun getInstance(): DeferredRunner = instance
    }
}
