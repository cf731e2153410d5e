/*
 * Stand-in for the alcina framework's Reflected annotation: marks a type as reachable by
 * reflection.
 */
package cc.alcina.framework.common.client.logic.reflection.reachability;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Reflected {
}
