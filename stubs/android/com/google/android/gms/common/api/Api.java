// Stand-in for Google Play services' Api (a host service, not rebuilt; written from its callers).
package com.google.android.gms.common.api;

/**
 * A service a GoogleApiClient is built for; the stand-in services need no connection of their own.
 */
public final class Api {
}
