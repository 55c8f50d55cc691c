// Stand-in for Fabric's kit type: a service Fabric.with starts for the application.
package io.fabric.sdk.android;

public abstract class Kit {
}
