// Stand-in for Google's ads SDK (play-services-ads, not served here): a request that asks for nothing.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
