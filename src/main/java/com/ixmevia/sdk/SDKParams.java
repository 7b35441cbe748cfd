package com.ixmevia.sdk;

/**
 * The parameters that SodaSDK hands to the user plugin's SDK at init (SodaWELTANIA.initSDK). The
 * BR SDK takes none.
 */
public class SDKParams {
}
