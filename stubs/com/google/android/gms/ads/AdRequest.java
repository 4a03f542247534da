// Stand-in for the ad service's AdRequest: the members this app calls, and no ad network behind them.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
