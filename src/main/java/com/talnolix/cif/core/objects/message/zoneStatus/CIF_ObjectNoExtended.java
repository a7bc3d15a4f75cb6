/*
 * Describes one object by name, written as the ObjectName attribute of a CIF_Object element, with
 * an optional nested CIF_Contexts element; it has no extended query flag.
 */
package com.talnolix.cif.core.objects.message.zoneStatus;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.talnolix.cif.core.objects.message.CIFMessageObject;
import com.talnolix.cif.core.objects.message.common.CIF_Contexts;

@XStreamAlias("CIF_Object")
public class CIF_ObjectNoExtended extends CIFMessageObject {

	private static final long serialVersionUID = -6556364553918518242L;

	/**
	 * Written as an attribute of CIF_Object, not as a child element.
	 */
	@XStreamAsAttribute
	private String ObjectName;
	
	/**
	 * Stays null until set, and XStream omits null fields, so a CIF_Object can be written without
	 * any contexts.
	 */
	private CIF_Contexts CIF_Contexts;
	
	
	public String getObjectName() {
		return ObjectName;
	}


	public void setObjectName(String objectName) {
		ObjectName = objectName;
	}


	public CIF_Contexts getCIF_Contexts() {
		return CIF_Contexts;
	}


	public void setCIF_Contexts(CIF_Contexts contexts) {
		CIF_Contexts = contexts;
	}

}
