/*
 * buildClient passes its context, looper, settings, callbacks and listener unchanged to a new e_2,
 * along with the options after a cast to TelemetryLoggingOptions.
 */
package com.google.android.gms.common.internal.w;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;

/**
 * The superclass is used with no type arguments, so options arrive as a plain Object and the
 * result is typed only as Api.Client.
 */
public final class c_2 extends Api.AbstractClientBuilder {
    /**
     * Builds the telemetry client; options must be a TelemetryLoggingOptions, or the cast throws
     * ClassCastException.
     */
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options,
            ConnectionCallbacks callbacks, OnConnectionFailedListener listener) {
        return new e_2(context, looper, clientSettings, (TelemetryLoggingOptions) options, callbacks, listener);
    }
}
