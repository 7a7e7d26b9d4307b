// Stand-in for the Google Mobile Ads SDK, which no registry here serves: nothing goes over the network and no ad is shown.
package com.google.android.gms.ads;

public class LoadAdError {
}
