/*
 * Chooses whether a connection rebinds its socket never, after a failure, or before each send.
 */
package quasalor.ldu2.legacy.upb;

public enum BindingStrategy {
    NONE, AUTO, FORCE ;
}
