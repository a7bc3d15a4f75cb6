/*
 * A name and value pair of strings, either of which may be null; CIF_Protocol carries a list of
 * these.
 */
package com.talnolix.cif.core.objects.message.common;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.talnolix.cif.core.objects.message.CIFMessageObject;

@XStreamAlias("CIF_Property")
public final class CIF_Property extends CIFMessageObject {
	private static final long serialVersionUID = -8028779741850267768L;
	private String CIF_Name;
	private String CIF_Value;
	
	public String getCIF_Name() {
		return CIF_Name;
	}
	public void setCIF_Name(String name) {
		CIF_Name = name;
	}
	public String getCIF_Value() {
		return CIF_Value;
	}
	public void setCIF_Value(String value) {
		CIF_Value = value;
	}

	
}
