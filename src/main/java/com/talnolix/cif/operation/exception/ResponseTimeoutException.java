/*
 * AgentException subtype built from a message alone, with no cause.
 */
package com.talnolix.cif.operation.exception;

/**
 * 请求数据返回超时异常
 *
 */
public class ResponseTimeoutException extends AgentException {
	public ResponseTimeoutException(String message)
	{
		super(message);
	}
}
