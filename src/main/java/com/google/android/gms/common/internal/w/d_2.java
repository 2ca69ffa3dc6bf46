/*
 * Public telemetry logging client built on GoogleApi. The static block ties a new client key and a
 * c_2 builder into one Api named "ClientTelemetry.API", and every instance shares it with default
 * settings. log wraps the data in a b_2 remote call that declares the zaf.zaa features and submits
 * it with doBestEffortWrite, returning that Task.
 */
package com.google.android.gms.common.internal.w;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.TelemetryLoggingClient;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;
import com.google.android.gms.internal.base.zaf;
import com.google.android.gms.tasks.Task;

public final class d_2 extends GoogleApi<TelemetryLoggingOptions> implements TelemetryLoggingClient {
    private static final Api.ClientKey CLIENT_KEY;
    private static final Api.AbstractClientBuilder CLIENT_BUILDER;
    private static final Api API;

    static {
        // These are created once per class load, so all instances use the same Api and client key.
        Api.ClientKey clientKey = new Api.ClientKey<>();
        CLIENT_KEY = clientKey;
        c_2 clientBuilder = new c_2();
        CLIENT_BUILDER = clientBuilder;
        API = new Api<>("ClientTelemetry.API", clientBuilder, clientKey);
    }

    public d_2(Context context, TelemetryLoggingOptions settings) {
        super(context, API, settings, GoogleApi.Settings.DEFAULT_SETTINGS);
    }

    @Override
    public final Task<Void> log(TelemetryData data) {
        TaskApiCall.Builder builder = TaskApiCall.builder();
        builder.setFeatures(zaf.zaa);
        // Features missing on the service side are not resolved automatically for this call.
        builder.setAutoResolveMissingFeatures(false);
        builder.run(new b_2(data));
        return doBestEffortWrite(builder.build());
    }
}
