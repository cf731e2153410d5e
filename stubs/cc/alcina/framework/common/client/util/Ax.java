/*
 * Stand-in for the alcina framework's Ax helpers: format fills %s placeholders in order.
 */
package cc.alcina.framework.common.client.util;

public class Ax {

    public static String format(String template, Object... args) {
        return String.format(template, args);
    }
}
