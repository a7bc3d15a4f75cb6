/*
 * Error details carried in a message, serialized as a CIF_Error element: two ints and two
 * description strings, each set independently.
 */
package com.talnolix.cif.core.objects.message.common;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.talnolix.cif.core.objects.message.CIFMessageObject;

@XStreamAlias("CIF_Error")
public class CIF_Error extends CIFMessageObject {
	private static final long serialVersionUID = -8371655626682282304L;
	/**
	 * Like CIF_Code, an int that reads 0 until set, so an unset value cannot be told apart from an
	 * explicit 0.
	 */
	private int CIF_Category;
	private int CIF_Code;
	private String CIF_Desc;
	private String CIF_ExtendedDesc;
	
	public int getCIF_Category() {
		return CIF_Category;
	}
	public void setCIF_Category(int category) {
		CIF_Category = category;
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
	public String getCIF_ExtendedDesc() {
		return CIF_ExtendedDesc;
	}
	public void setCIF_ExtendedDesc(String extendedDesc) {
		CIF_ExtendedDesc = extendedDesc;
	}
}
