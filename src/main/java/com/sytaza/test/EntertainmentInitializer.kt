/*
 * Starts the app by passing the TV config to AppBootstrap, then starting services on the
 * components it returns.
 */
package com.sytaza.test

import android.content.Context
import app.bootstrap.AppBootstrap

object EntertainmentInitializer {
    fun initialize(context: Context) {
        // The config is handed over before getComponents is asked for the components whose
        // services are started.
        AppBootstrap.init(TvAppConfig(context))
        AppBootstrap.getComponents().initServices()
    }
}
