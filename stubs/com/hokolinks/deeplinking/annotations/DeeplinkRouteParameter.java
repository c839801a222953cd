/*
 * Stand-in for the Hoko SDK's DeeplinkRouteParameter annotation: the route parameter that fills
 * the annotated field.
 */
package com.hokolinks.deeplinking.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Names the route parameter whose value goes into the annotated field.
 */
@Target(ElementType.FIELD)
public @interface DeeplinkRouteParameter {
    String value();
}
