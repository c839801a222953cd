/*
 * Stand-in for the Hoko SDK's com.hokolinks.deeplinking.Deeplinking: with no link to route, it
 * leaves the route parameter fields of the object as they are.
 */
package com.hokolinks.deeplinking;

/**
 * Fills an object's route parameter fields from the link that opened it (there is none here).
 */
public class Deeplinking {

    public void inject(Object object) {
    }
}
