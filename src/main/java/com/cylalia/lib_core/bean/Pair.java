package com.cylalia.lib_core.bean;

/**
 * Two values kept together (Gson reads and writes it as {"first": .., "second": ..}).
 */
public class Pair<F, S> {

    private F first;

    private S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public F getFirst() {
        return first;
    }

    public void setFirst(F first) {
        this.first = first;
    }

    public S getSecond() {
        return second;
    }

    public void setSecond(S second) {
        this.second = second;
    }
}
