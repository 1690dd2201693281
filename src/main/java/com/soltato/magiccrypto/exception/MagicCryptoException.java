package com.soltato.magiccrypto.exception;

/**
 * MagicCrypto 에서 사용하는 예외 클래스
 */
public class MagicCryptoException extends RuntimeException {

    /**
     * MagicCryptoException 생성자
     *
     * @param message 예외 메시지
     */
    public MagicCryptoException(final String message) {
        // Unchecked, so callers need not declare it. The message becomes the Throwable message.
        super(message);
    }

    /**
     * MagicCryptoException 생성자
     *
     * @param cause 예외 객체
     */
    public MagicCryptoException(final Throwable cause) {
        // The cause is kept, so the stack trace of the original failure is reported with this one.
        super(cause);
    }
}
