/*
 * Wraps a single CIF_EventObject as the container that CIF_Event.setData fills; the field holds
 * whatever was last set and may be null.
 */
package com.talnolix.cif.core.objects.message.event;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.talnolix.cif.core.objects.message.CIFMessageObject;

@XStreamAlias("CIF_EventObject")
public class CIF_ObjectData extends CIFMessageObject {

	private static final long serialVersionUID = -352160084736588978L;

	// Attributes
	private CIF_EventObject CIF_EventObject;

	// Getters and Setters
	public CIF_EventObject getCIF_EventObject() {
		return CIF_EventObject;
	}

	public void setCIF_EventObject(CIF_EventObject cIF_EventObject) {
		this.CIF_EventObject = cIF_EventObject;
	}
	
	
}
