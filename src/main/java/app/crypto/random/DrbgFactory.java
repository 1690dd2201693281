/*
 * Interface for supplying an SP80090DRBG that draws on a caller-given entropy source.
 */
package app.crypto.random;

import org.spongycastle.crypto.prng.EntropySource;
import org.spongycastle.crypto.prng.drbg.SP80090DRBG;

public interface DrbgFactory {
    public SP80090DRBG get(EntropySource entropySource);

}
