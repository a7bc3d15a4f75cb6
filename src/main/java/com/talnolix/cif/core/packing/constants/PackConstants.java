/*
 * String keys and values for JMS message properties that record a message's source id, text
 * encoding, compression, encryption type, encryption key and signature. Each value group has the
 * same spelling as the constants of the matching enum, such as "Gzip" and PackCompressType.Gzip or
 * "AES" and PackEncryptType.AES, so an enum's name() can be compared with these values.
 */
package com.talnolix.cif.core.packing.constants;

public class PackConstants {
	
	public  static final String JMS_Property_Key_CIF_SourceId ="CIF_SourceId";
	
	public  static final String JMS_Property_Key_EncodeType ="CIF_EncodeType";
	public  static final String JMS_Property_Key_CompressType ="CIF_CompressType";
	public  static final String JMS_Property_Key_EncryptType ="CIF_EncryptType";
	public  static final String JMS_Property_Key_EncryptKey ="CIF_EncryptKey";	
	public  static final String JMS_Property_Key_Signature="CIF_Signature";
	public  static final String JMS_Property_Key_SignatureType="CIF_SignatureType";
	
	
	
	public  static final String JMS_Property_Value_EncodeType_Utf8 ="Utf8";
	public  static final String JMS_Property_Value_EncodeType_Unicode ="Unicode";
	
	public  static final String JMS_Property_Value_CompressType_Null ="Null";
	public  static final String JMS_Property_Value_CompressType_Gzip ="Gzip";

	/**
	 * The encryption, compression and signature groups all use the same value "Null", so a value
	 * can only be read correctly together with its key.
	 */
	public  static final String JMS_Property_Value_EncryptType_Null ="Null";
	public  static final String JMS_Property_Value_EncryptType_DES ="DES";
	public  static final String JMS_Property_Value_EncryptType_AES ="AES";
	
	public  static final String JMS_Property_Value_SignatureType_Null="Null";
	public  static final String JMS_Property_Value_SignatureType_SHA1withRSA ="SHA1withRSA";	
	public  static final String JMS_Property_Value_SignatureType_MD5withRSA ="MD5withRSA";	
	
}
