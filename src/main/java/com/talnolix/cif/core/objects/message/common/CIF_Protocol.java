/*
 * Holds the protocol properties of a message as a list of CIF_Property name and value pairs.
 */
package com.talnolix.cif.core.objects.message.common;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.talnolix.cif.core.objects.message.CIFMessageObject;

import java.util.List;

@XStreamAlias("CIF_Protocol")
public final class CIF_Protocol extends CIFMessageObject {
// CIF_Property[0..n]
	private static final long serialVersionUID = 8068676463085117068L;
	
	/**
	 * Implicit, so each entry is written as its own CIF_Property element directly inside
	 * CIF_Protocol with no wrapping list element. The field stays null until a list is set.
	 */
	@XStreamImplicit(itemFieldName = "CIF_Property")
	private List<CIF_Property> CIF_Property;

	public List<CIF_Property> getCIF_Property() {
		return CIF_Property;
	}

	public void setCIF_Property(List<CIF_Property> property) {
		CIF_Property = property;
	}

}
