// Stand-in for the AdMob SDK's ad listener (a() is the ad-closed call), which is not served here.
package com.google.android.gms.ads;

public abstract class b_2 {

    public void a() {
    }
}
