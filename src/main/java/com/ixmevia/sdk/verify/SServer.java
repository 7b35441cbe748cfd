package com.ixmevia.sdk.verify;

/**
 * A game-server login answer (SodaInitListener.OnLoginResult). The Soda SDK of this package
 * authenticates through SodaSDK.auth and reports SToken instead, so it sends none.
 */
public class SServer {
}
