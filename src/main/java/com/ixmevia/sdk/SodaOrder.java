package com.ixmevia.sdk;

/**
 * An order of a single-pay result (SodaInitListener.onSinglePayResult). The user plugin of this
 * package reports none.
 */
public class SodaOrder {
}
