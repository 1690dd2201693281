package core.security.module.defence.internal.api.verify;

import com.zalvara.exafe.common.exception.ExafeException;

/**
 * App integrity check against the integrity server.
 */
public interface DefenceVerifier {

    /**
     * Both methods return whether the app passed the integrity check.
     */
    boolean SimpleVerify(byte[] logStr, byte[] passStr) throws ExafeException;

    boolean verify(byte[] logStr, byte[] passStr) throws ExafeException;

    String getClientSignature();

    String getServerToken();
}
