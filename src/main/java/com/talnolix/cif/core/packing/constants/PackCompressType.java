/*
 * Compression options; the names match the CompressType values in PackConstants.
 */
package com.talnolix.cif.core.packing.constants;

public enum PackCompressType {
	 Null ,Gzip;
}
