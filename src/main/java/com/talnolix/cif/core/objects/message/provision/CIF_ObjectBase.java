/*
 * Describes one entry in an object list: its name is written as an XML attribute, and its contexts
 * sit in a CIF_Contexts holder that is created only when the first non-blank context is added.
 */
package com.talnolix.cif.core.objects.message.provision;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.talnolix.cif.core.objects.message.CIFMessageObject;
import com.talnolix.cif.core.objects.message.common.CIF_Contexts;

@XStreamAlias("CIF_Object")
public class CIF_ObjectBase extends CIFMessageObject {

	// Attributes
	@XStreamAsAttribute
	private String ObjectName;
	private CIF_Contexts CIF_Contexts;
	

	// Methods
	public void addContext(String context) {
		// Null or blank contexts are ignored and values are trimmed, so " A " is stored as "A".
		if ( context != null && context.trim().length() > 0 ) {
			if ( CIF_Contexts == null ) CIF_Contexts = new CIF_Contexts();
			CIF_Contexts.addContext(context.trim());
		}
	}
	
	public boolean existsContext(String context) {
		
		
		
		// Returns false when the query or the holder is null; otherwise the answer comes from
		// CIF_Contexts.exists.
		if(context==null)
		return false;
		if(CIF_Contexts==null)
			return false;
		return CIF_Contexts.exists(context);
	
	}
	// Getters and Setters
	public String getObjectName() {
		return ObjectName;
	}

	public void setObjectName(String objectName) {
		this.ObjectName = objectName;
	}

	public CIF_Contexts getCIF_Contexts() {
		return CIF_Contexts;
	}

	public void setCIF_Contexts(CIF_Contexts cIF_Contexts) {
		this.CIF_Contexts = cIF_Contexts;
	}
	
	
}
