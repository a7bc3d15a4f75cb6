/*
 * Text encoding options; the names match the EncodeType values in PackConstants.
 */
package com.talnolix.cif.core.packing.constants;

public enum PackEncodeType {
	Utf8,Unicode;
}
