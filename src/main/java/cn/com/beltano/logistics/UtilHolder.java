/*
 * Declares an empty public final class with no fields or methods.
 */
package cn.com.beltano.logistics;

public final class UtilHolder {
}
