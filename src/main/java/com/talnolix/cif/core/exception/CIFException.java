package com.talnolix.cif.core.exception;

/**
 *  CIF框架异常类。
 *  当CIF框架处理失败或者内部异常时，CIF框架将抛出该类异常。
 */
public class CIFException extends RuntimeException {

    /**
     * a default constructor
     */
    public CIFException() {
    }

    /**
     * a constructor for construct a exception with description
     * @param message the exception description
     */
    public CIFException(String message) {
        super(message);
    }

    /**
     * a constructor for construct a exception with a runtime throwable
     * @param cause the runtime throwable
     */
    public CIFException(Throwable cause) {
        // Keeps the given throwable as the cause, so its stack trace is printed after this one.
        super(cause);
    }

    /**
     * a constructor for construct a exception with description and runtime throwable
     * @param message the exception description
     * @param cause runtime throwable
     */
    public CIFException(String message, Throwable cause) {
        // Both the message and the cause are kept, so logs show the CIF context and the underlying
        // failure.
        super(message, cause);
    }
}
