/*
 * Holds an authentication level and an encryption level as ints that default to 0. CIF_Header
 * reads and writes them through its own accessors.
 */
package com.talnolix.cif.core.objects.message.common;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.talnolix.cif.core.objects.message.CIFMessageObject;

@XStreamAlias("CIF_SecureChannel")
public class CIF_SecureChannel extends CIFMessageObject {
	private static final long serialVersionUID = 834702744970054575L;

	private int CIF_AuthenticationLevel;
	private int CIF_EncryptionLevel;
	
	public int getCIF_AuthenticationLevel() {
		return CIF_AuthenticationLevel;
	}
	public void setCIF_AuthenticationLevel(int authenticationLevel) {
		CIF_AuthenticationLevel = authenticationLevel;
	}
	public int getCIF_EncryptionLevel() {
		return CIF_EncryptionLevel;
	}
	public void setCIF_EncryptionLevel(int encryptionLevel) {
		CIF_EncryptionLevel = encryptionLevel;
	}
}
