// Stand-in for the AdMob mediation adapter class that keys network extras, which is not served here.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
