/*
 * Holds two BigInteger values, u and v, fixed at construction.
 */
package crypto.ec;

import java.math.BigInteger;

public class BigIntPair {
    public final BigInteger u;
    public final BigInteger v;

    public BigIntPair(BigInteger u, BigInteger v) {
        this.u = u;
        this.v = v;
    }
}
