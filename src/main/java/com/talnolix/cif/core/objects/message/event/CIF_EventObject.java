/*
 * Holds one event's payload for XStream: ObjectName and Action become attributes of the
 * CIF_EventObject element, and each EventData item is written directly inside it with no wrapping
 * list element.
 */
package com.talnolix.cif.core.objects.message.event;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.talnolix.cif.core.objects.CIFObject;
import com.talnolix.cif.core.objects.message.CIFMessageObject;

import java.util.ArrayList;
import java.util.List;

@XStreamAlias("CIF_EventObject")
public final class CIF_EventObject extends CIFMessageObject {

	private static final long serialVersionUID = 8984767982465293168L;

	// Attributes
	@XStreamAsAttribute
	private String ObjectName;
	
	@XStreamAsAttribute
	private String Action;
	
	@XStreamImplicit(itemFieldName="")
	private List<CIFObject> EventData;
	
	/**
	 * XStream skips this field, so the string exists only in memory and is gone after a serialize
	 * and parse round trip.
	 */
	@XStreamOmitField
	private String EventDataXMLString;
	
	// Getters and Setters
	public String getObjectName() {
		return ObjectName;
	}

	public void setObjectName(String objectName) {
		this.ObjectName = objectName;
	}

	public String getAction() {
		return Action;
	}

	public void setAction(String action) {
		this.Action = action;
	}

	public List<CIFObject> getEventData() {
		return EventData;
	}

	public void setEventData(List<CIFObject> eventData) {
		this.EventData = eventData;
	}
	
	public void addEventData(CIFObject obj) {
		// The list is created lazily, so getEventData returns null until a setter or this method
		// has run; a null obj is still added.
		if ( EventData == null ) EventData = new ArrayList<CIFObject>();
		EventData.add(obj);
	}

	public String getEventDataXMLString() {
		return EventDataXMLString;
	}

	public void setEventDataXMLString(String eventDataXMLString) {
		this.EventDataXMLString = eventDataXMLString;
	}
	
	
}
