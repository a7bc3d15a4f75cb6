/*
 * A status made of a code, a description and an optional CIF_Data payload. The description and
 * payload stay null until set.
 */
package com.talnolix.cif.core.objects.message.common;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.talnolix.cif.core.objects.message.CIFMessageObject;

@XStreamAlias("CIF_Status")
public class CIF_Status extends CIFMessageObject {
	private static final long serialVersionUID = 2660857740334673215L;
	
	private int CIF_Code;
	private String CIF_Desc;
	private CIF_Data CIF_Data;
	
	/**
	 * Defaults the code to the success constant, so a status built this way reports success until
	 * changed.
	 */
	public CIF_Status() {
		CIF_Code = CIF_Constants.CIF_Status_Code_Success;
	}
	
	/**
	 * Takes the code as given, with no range check.
	 */
	public CIF_Status(int code) {
		CIF_Code = code;
	}
	
	public int getCIF_Code() {
		return CIF_Code;
	}
	public void setCIF_Code(int code) {
		CIF_Code = code;
	}
	public String getCIF_Desc() {
		return CIF_Desc;
	}
	public void setCIF_Desc(String desc) {
		CIF_Desc = desc;
	}
	public CIF_Data getCIF_Data() {
		return CIF_Data;
	}
	public void setCIF_Data(CIF_Data data) {
		CIF_Data = data;
	}
	
	
}
