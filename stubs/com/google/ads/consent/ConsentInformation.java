// Stand-in for the Google ads consent SDK, which no registry here serves: nothing goes over the network.
package com.google.ads.consent;

import android.content.Context;

/** One per app; its status stays UNKNOWN until setConsentStatus changes it. */
public class ConsentInformation {

    private static ConsentInformation instance;
    private final Context app;
    ConsentStatus status = ConsentStatus.UNKNOWN;

    private ConsentInformation(Context app) {
        this.app = app;
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.app != app) {
            instance = new ConsentInformation(app);
        }
        return instance;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        listener.onConsentInfoUpdated(status);
    }

    public void setConsentStatus(ConsentStatus status) {
        this.status = status;
    }

    /** The location is unknown here. */
    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }
}
