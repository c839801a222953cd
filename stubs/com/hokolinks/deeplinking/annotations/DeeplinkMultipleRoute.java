/*
 * Stand-in for the Hoko SDK's DeeplinkMultipleRoute annotation: the deep-link routes that open
 * the annotated activity.
 */
package com.hokolinks.deeplinking.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Routes (such as "openscreen/:screenname") that lead to the annotated class.
 */
@Target(ElementType.TYPE)
public @interface DeeplinkMultipleRoute {
    String[] routes();
}
