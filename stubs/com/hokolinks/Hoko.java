/*
 * Stand-in for the Hoko SDK's com.hokolinks.Hoko: the entry to its deep linking, which here never
 * routes a link.
 */
package com.hokolinks;

import com.hokolinks.deeplinking.Deeplinking;

/**
 * Hoko's entry point.
 */
public class Hoko {

    private static final Deeplinking DEEPLINKING = new Deeplinking();

    public static Deeplinking deeplinking() {
        return DEEPLINKING;
    }
}
