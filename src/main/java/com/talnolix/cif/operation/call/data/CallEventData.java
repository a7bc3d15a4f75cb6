/*
 * Payload for an Event call, wrapping one event.
 */
package com.talnolix.cif.operation.call.data;

import com.talnolix.cif.operation.call.EventDataObj;

public class CallEventData extends CallDataObj {
	
	private EventDataObj event;

	public CallEventData(EventDataObj event, boolean encrypt,
			boolean signature) {
		super(encrypt, signature);
		// Cloning keeps later edits to the caller's event or its list out of this payload; entity
		// objects stay shared.
		this.event = (event==null ? null : event.clone());
	}

	public EventDataObj getEvent() {
		return event;
	}

	
	
	

}
