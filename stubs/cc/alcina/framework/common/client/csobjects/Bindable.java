/*
 * Stand-in for the alcina framework's Bindable, the base class of a bindable bean; the callers
 * use none of its members.
 */
package cc.alcina.framework.common.client.csobjects;

public class Bindable {
}
