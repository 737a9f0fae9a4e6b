/*
 * Runtime-visible marker placed on methods, so code scanning a hub class by reflection can tell
 * which methods clients are allowed to call.
 */
package com.honeywell.signals.hub;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface HubMethod {
}
