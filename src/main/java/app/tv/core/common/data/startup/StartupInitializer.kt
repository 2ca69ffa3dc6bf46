package app.tv.core.common.data.startup

import core.base.common.config.DeferredRunner

/**
 * Start-up work that waits for the home screen: runs what was queued on the DeferredRunner since
 * it last started.
 */
object StartupInitializer {
    fun initialize() {
        DeferredRunner.getInstance().start()
    }
}
