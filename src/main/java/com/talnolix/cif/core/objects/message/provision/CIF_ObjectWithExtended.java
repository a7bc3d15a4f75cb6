/*
 * Adds one boolean flag, CIF_ExtendedQuerySupport, to an object entry; it defaults to false and
 * XStream writes it as a child element under the shared CIF_Object alias.
 */
package com.talnolix.cif.core.objects.message.provision;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("CIF_Object")
public class CIF_ObjectWithExtended extends CIF_ObjectBase {

	// Attributes
	private boolean CIF_ExtendedQuerySupport;
	
	// Getters and Setters
	public boolean isCIF_ExtendedQuerySupport() {
		return CIF_ExtendedQuerySupport;
	}

	public void setCIF_ExtendedQuerySupport(boolean cIF_ExtendedQuerySupport) {
		this.CIF_ExtendedQuerySupport = cIF_ExtendedQuerySupport;
	}
	
	
}
