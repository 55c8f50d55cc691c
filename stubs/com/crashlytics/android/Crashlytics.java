// Stand-in for the Crashlytics crash reporter (no registry here serves it): a kit Fabric starts.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
