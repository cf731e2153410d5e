/*
 * Stand-in for the alcina framework's Bean annotation: marks a type as a bean.
 */
package cc.alcina.framework.common.client.logic.reflection.reachability;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Bean {
}
