/*
 * Unchecked exception for this system; each of the four constructors passes its message and cause
 * straight to RuntimeException.
 */
package com.talnolix.cif.operation.exception;

/**
 * 自定义系统RuntimeException
 *
 */
public class ZisException extends RuntimeException {
	public ZisException()
	{
		super();
	}
	public ZisException(String message,Throwable cause)
    {
        super(message,cause);
    }
	public ZisException(String message)
	{
		super(message);
	}
	public ZisException(Throwable cause)
	{
		super(cause);
	}
}
