package com.iqiyi.pay.iab;

/**
 * Picks the items of a billing query a caller wants.
 */
public interface IFilter<T> {

    boolean accept(T t);
}
