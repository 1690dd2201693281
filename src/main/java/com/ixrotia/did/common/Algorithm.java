package com.ixrotia.did.common;

/**
 * The interface Algorithm.
 */
public interface Algorithm {
}
