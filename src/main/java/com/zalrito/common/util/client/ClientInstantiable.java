package com.zalrito.common.util.client;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a type as instantiable from a client.
 */
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@Documented
@Target( { ElementType.TYPE })
public @interface ClientInstantiable {

}
