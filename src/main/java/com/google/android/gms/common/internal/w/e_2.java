/*
 * GmsClient for the client telemetry service. b_2 casts its client to this type and calls log on
 * getService(). The constructor passes service id 270 and keeps the options. The base class binds
 * using the start action and descriptor below. createServiceInterface then turns the returned
 * binder into an `a` proxy, reusing a same-process object when queryLocalInterface finds one.
 * getGetServiceRequestExtraArgs forwards the options' zaa bundle with the request.
 */
package com.google.android.gms.common.internal.w;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;
import com.google.android.gms.internal.base.zaf;

public final class e_2 extends GmsClient {
    private final TelemetryLoggingOptions options;

    public e_2(Context context, Looper looper, ClientSettings clientSettings, TelemetryLoggingOptions settings,
            ConnectionCallbacks callbacks, OnConnectionFailedListener listener) {
        super(context, looper, 270, clientSettings, callbacks, listener);
        this.options = settings;
    }

    @Override
    public final int getMinApkVersion() {
        // Minimum service APK version this client reports as required.
        return 203400000;
    }

    @Override
    protected final IInterface createServiceInterface(IBinder binder) {
        // A null binder yields a null interface rather than a proxy around nothing.
        if (binder == null) {
            return null;
        }
        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
        // An in-process binder returns its own `a` object directly, and a remote binder gets a new
        // proxy.
        return localInterface instanceof a ? (a) localInterface : new a(binder);
    }

    @Override
    public final Feature[] getApiFeatures() {
        return zaf.zab;
    }

    @Override
    protected final String getServiceDescriptor() {
        // This descriptor must match the one in a's constructor and in createServiceInterface, or the local-interface
        // lookup will not match.
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    protected final String getStartServiceAction() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    protected final Bundle getGetServiceRequestExtraArgs() {
        // The options from the constructor supply the extra request bundle. They are dereferenced
        // here, so a null settings argument fails at this point.
        return this.options.zaa();
    }

    @Override
    protected final boolean getUseDynamicLookup() {
        return true;
    }
}
