/*
 * Unchecked exception for agent runtime failures, built from a message and optionally its cause.
 */
package com.talnolix.cif.operation.exception;

/**
 * 代理运行异常
 *
 */
public class AgentException extends RuntimeException {
	public AgentException(String message,Throwable cause)
    {
        super(message,cause);
    }
	public AgentException(String message)
	{
		super(message);
	}
}
