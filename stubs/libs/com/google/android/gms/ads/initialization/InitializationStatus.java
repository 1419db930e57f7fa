// Stand-in for AdMob (com.google.android.gms.ads): the status handed over when initialization completes.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
