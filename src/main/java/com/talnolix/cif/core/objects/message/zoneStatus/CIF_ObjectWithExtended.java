/*
 * Describes one object as a CIF_Object element, with ObjectName as an attribute, an extended query
 * support flag and an optional CIF_Contexts child. It matches CIF_ObjectNoExtended except for the
 * flag.
 */
package com.talnolix.cif.core.objects.message.zoneStatus;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.talnolix.cif.core.objects.message.CIFMessageObject;
import com.talnolix.cif.core.objects.message.common.CIF_Contexts;

@XStreamAlias("CIF_Object")
public class CIF_ObjectWithExtended extends CIFMessageObject {

	private static final long serialVersionUID = 2672067773129253350L;
	
	@XStreamAsAttribute
	private String ObjectName;
	
	/**
	 * Primitive, so it reads false until set and is written as a child element even when false; a
	 * missing element on reading leaves it false.
	 */
	private boolean CIF_ExtendedQuerySupport;
	
	/**
	 * Left null until set; a null value is omitted from the output.
	 */
	private CIF_Contexts CIF_Contexts;
	
	public String getObjectName() {
		return ObjectName;
	}


	public void setObjectName(String objectName) {
		ObjectName = objectName;
	}


	public boolean isCIF_ExtendedQuerySupport() {
		return CIF_ExtendedQuerySupport;
	}


	public void setCIF_ExtendedQuerySupport(boolean extendedQuerySupport) {
		CIF_ExtendedQuerySupport = extendedQuerySupport;
	}


	public CIF_Contexts getCIF_Contexts() {
		return CIF_Contexts;
	}


	public void setCIF_Contexts(CIF_Contexts contexts) {
		CIF_Contexts = contexts;
	}
}
