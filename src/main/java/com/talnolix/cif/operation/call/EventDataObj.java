/*
 * Describes one change on a named object: an event type, a context string and a list of data
 * entities that holds no null. A copy from clone gets its own list but shares the entity objects,
 * so edits to an entity show in both.
 */
package com.talnolix.cif.operation.call;

import com.talnolix.cif.core.objects.data.CIFDataEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EventDataObj implements Cloneable, Serializable {

	private String objectName;
	private EventType eventType;
	private String context;
	
	private List<CIFDataEntity> data = new ArrayList<CIFDataEntity>();

	
	public EventDataObj() {
	}


	/**
	 * Null entries are dropped here, and setData and clone both add through this method, which
	 * keeps the list free of nulls.
	 */
	public void addOneData(CIFDataEntity eventData) {
		if(eventData!=null)
			data.add(eventData);
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public EventType getEventType() {
		return eventType;
	}

	public void setEventType(EventType eventType) {
		this.eventType = eventType;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}


	/**
	 * Returns the live list, so changes made through it reach this object.
	 */
	public List<CIFDataEntity> getData() {
		return data;
	}

	/**
	 * Clears first, so a null argument leaves an empty list rather than null.
	 */
	public void setData(List<? extends CIFDataEntity> data) {
		this.data.clear();
		if(data==null)
			return;
		for(CIFDataEntity obj : data)
			addOneData(obj);
	}
	

	@Override
	public EventDataObj clone() {
		EventDataObj cloneData = new EventDataObj();
		cloneData.context = context;
		cloneData.eventType = eventType;
		cloneData.objectName = objectName;
		if(data!=null){
			for(CIFDataEntity one : data)
				cloneData.addOneData(one);
		}
		return cloneData;
	}

}
