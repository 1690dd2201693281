/*
 * Shared BigInteger constants from zero to four, for any code that implements or references this
 * interface.
 */
package com.soltato.jcaos.crypto.math.ec;

import java.math.BigInteger;

public interface BigIntConstants {
    BigInteger ZERO = BigInteger.valueOf(0);
    BigInteger ONE = BigInteger.valueOf(1);
    BigInteger TWO = BigInteger.valueOf(2);
    BigInteger THREE = BigInteger.valueOf(3);
    BigInteger FOUR = BigInteger.valueOf(4);
}
