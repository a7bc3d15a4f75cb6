package com.talnolix.cif.core.exception;

/**
 * EncryptException<br>
 * Thrown when CIF data cannot be encrypted, decrypted, signed or verified.
 */
public class EncryptException extends CIFException{

    public EncryptException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying crypto failure as the cause.
     */
    public EncryptException(String message, Throwable cause) {
        super(message, cause);
    }
}
