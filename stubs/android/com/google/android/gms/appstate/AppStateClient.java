// Stand-in for Google Play services' AppStateClient: the type only; the app never requests it.
package com.google.android.gms.appstate;

public class AppStateClient {
}
