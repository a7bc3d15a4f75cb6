/*
 * Records how one message type should be packed: its character encoding, compression, encryption
 * and signature choices. The choices are fixed at construction, because there are only getters, so
 * an instance cannot change afterwards.
 */
package com.talnolix.cif.core.packing;

import com.talnolix.cif.core.objects.message.CIFMessageType;
import com.talnolix.cif.core.packing.constants.PackCompressType;
import com.talnolix.cif.core.packing.constants.PackEncodeType;
import com.talnolix.cif.core.packing.constants.PackEncryptType;
import com.talnolix.cif.core.packing.constants.PackSignatureType;

public class PackMessageItem {
	
	private CIFMessageType messageType;
	private PackEncodeType encodeType;
	private PackCompressType compressType;
	private PackEncryptType encryptTyp;
	private PackSignatureType signatureType;
	
	/**
	 * 最简单的打包：UTF-8 编码，不压缩、不加密、不签名
	 * @param messageType
	 */
	public PackMessageItem(CIFMessageType messageType){
		this.messageType = messageType;
		this.encodeType = PackEncodeType.Utf8;
		this.compressType = PackCompressType.Null;
		this.encryptTyp = PackEncryptType.Null;
		this.signatureType = PackSignatureType.Null;
	}
	
	
	/**
	 * Stores the five choices as given, with no checks. A null argument leaves that setting null
	 * instead of falling back to the one-argument constructor's UTF-8 and Null defaults.
	 */
	public PackMessageItem(CIFMessageType messageType, PackEncodeType encodeType, 
			PackCompressType compressType, PackEncryptType encryptTyp, PackSignatureType signatureType){
		this.messageType = messageType;
		this.encodeType = encodeType;
		this.compressType = compressType;
		this.encryptTyp = encryptTyp;
		this.signatureType = signatureType;
	}
	
	public CIFMessageType getMessageType() {
		return messageType;
	}

	public PackEncodeType getEncodeType() {
		return encodeType;
	}

	public PackCompressType getCompressType() {
		return compressType;
	}

	/**
	 * The getter keeps the field's spelling, encryptTyp, so callers must use this name to read the
	 * encryption choice.
	 */
	public PackEncryptType getEncryptTyp() {
		return encryptTyp;
	}

	public PackSignatureType getSignatureType() {
		return signatureType;
	}
}
