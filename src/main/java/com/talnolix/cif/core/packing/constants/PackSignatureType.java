/*
 * Signature options; the names match the SignatureType values in PackConstants.
 */
package com.talnolix.cif.core.packing.constants;

public enum PackSignatureType {
	 Null,SHA1withRSA,MD5withRSA;
}
