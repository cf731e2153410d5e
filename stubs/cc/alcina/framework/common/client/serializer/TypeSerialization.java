/*
 * Stand-in for the alcina framework's TypeSerialization annotation: says whether a type may be
 * serialized reflectively.
 */
package cc.alcina.framework.common.client.serializer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface TypeSerialization {
    boolean reflectiveSerializable() default true;
}
