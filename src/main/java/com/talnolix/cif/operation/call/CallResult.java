/*
 * Outcome handed to a waiting call: a success flag, an optional error and any returned object, all
 * in public fields.
 */
package com.talnolix.cif.operation.call;

public class CallResult {
	
	public boolean success;
	public CallResultError error;
	public Object result;

	public CallResult() {
	}
	
	public CallResult(boolean success){
		this.success = success;
	}
	
	public CallResult(boolean success, CallResultError error){
		this.success = success;
		this.error = error;
	}
}
