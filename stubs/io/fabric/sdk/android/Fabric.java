// Stand-in for Fabric (the Crashlytics host, no registry here serves it): records the kits the
// application starts; nothing is reported anywhere.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class Fabric {
    private static Fabric singleton;
    private final List<Kit> kits;

    private Fabric(List<Kit> kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        singleton = new Fabric(Arrays.asList(kits));
        return singleton;
    }
}
