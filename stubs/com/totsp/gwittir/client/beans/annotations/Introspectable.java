/*
 * Stand-in for gwittir's Introspectable annotation: marks a bean whose properties may be
 * introspected.
 */
package com.totsp.gwittir.client.beans.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Introspectable {
}
