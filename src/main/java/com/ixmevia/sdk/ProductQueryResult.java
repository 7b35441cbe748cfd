package com.ixmevia.sdk;

/**
 * One product of a store query (SodaInitListener.onProductQueryResult). The user plugin of this
 * package queries no products.
 */
public class ProductQueryResult {
}
