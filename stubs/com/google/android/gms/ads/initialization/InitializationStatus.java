// Stand-in for the AdMob SDK's initialisation status, which is not served here.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
