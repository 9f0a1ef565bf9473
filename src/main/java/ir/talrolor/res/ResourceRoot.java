/*
 * Declares an empty final class with no fields or methods.
 */
package ir.talrolor.res;

public final class ResourceRoot {

}
