/*
 * Base payload for a call, holding whether it is to be encrypted and signed; the no-argument
 * constructor leaves both false, and neither can change later.
 */
package com.talnolix.cif.operation.call.data;

public class CallDataObj {

	private boolean encrypt;
	private boolean signature;

	public CallDataObj() {
	}

	public CallDataObj(boolean encrypt, boolean signature) {
		this.encrypt = encrypt;
		this.signature = signature;
	}

	public boolean isEncrypt() {
		return encrypt;
	}

	public boolean isSignature() {
		return signature;
	}
	
	

}
