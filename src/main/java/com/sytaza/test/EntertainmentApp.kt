/*
 * Stores the application object, then runs the app's startup.
 */
package com.sytaza.test

import android.app.Application

class EntertainmentApp : Application() {
    override fun onCreate() {
        super.onCreate()

        // Assigned before initialize, so code running during startup can read application.
        application = this

        EntertainmentInitializer.initialize(this)
    }

    companion object Entertainment {
        lateinit var application: Application
    }
}
