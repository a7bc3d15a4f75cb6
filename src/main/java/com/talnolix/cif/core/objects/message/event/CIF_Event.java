/*
 * Builds an event message: setData wraps an object name, an action and a list of objects in a new
 * CIF_EventObject, puts that inside a fresh CIF_ObjectData and stores it as the event's payload.
 */
package com.talnolix.cif.core.objects.message.event;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.talnolix.cif.core.objects.CIFObject;
import com.talnolix.cif.core.objects.message.CIFMessageBaseObject;

import java.util.List;

@XStreamAlias("CIF_Event")
public class CIF_Event extends CIFMessageBaseObject {

	private static final long serialVersionUID = 4002162486332909693L;

	// Attributes
	private CIF_ObjectData CIF_ObjectData;
	
	public CIF_Event(String SourceID) {
		super(SourceID);		
	}

	// Methods
	public void setData(String objectName, String action, List<CIFObject> data) {
		// Each call replaces any earlier payload instead of adding to it, and the given list is
		// stored as the same reference.
		CIF_EventObject ceo = new CIF_EventObject();
		ceo.setObjectName(objectName);
		ceo.setAction(action);
		ceo.setEventData(data);
		
		CIF_ObjectData cod = new CIF_ObjectData();
		cod.setCIF_EventObject(ceo);
		
		this.CIF_ObjectData = cod;
		
	}

	// Getters and Setters
	public CIF_ObjectData getCIF_ObjectData() {
		return CIF_ObjectData;
	}

	public void setCIF_ObjectData(CIF_ObjectData cIF_ObjectData) {
		this.CIF_ObjectData = cIF_ObjectData;
	}
	
}
