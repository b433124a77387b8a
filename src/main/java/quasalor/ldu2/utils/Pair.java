/*
 * Holds two values fixed at construction and hands them back unchanged through getL and getR.
 */
package quasalor.ldu2.utils;

/**
 * Two values kept together.
 */
public class Pair<L, R> {

    private final L l;
    private final R r;

    public Pair(L l, R r) {
        this.l = l;
        this.r = r;
    }

    public L getL() {
        return l;
    }

    public R getR() {
        return r;
    }
}
