/*
 * Encryption options; the names match the EncryptType values in PackConstants.
 */
package com.talnolix.cif.core.packing.constants;

public enum PackEncryptType {
	 Null,DES,AES;
}
