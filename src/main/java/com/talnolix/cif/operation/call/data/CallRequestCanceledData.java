/*
 * Payload for a CancelRequests call: the IDs of the requests to cancel, kept as the same list with
 * no copy, and a notification flag passed through unchanged.
 */
package com.talnolix.cif.operation.call.data;

import java.util.List;

public class CallRequestCanceledData extends CallDataObj {
	
	private List<Long> requestIdList;
	
	private boolean notification;

	public CallRequestCanceledData(List<Long> requestIdList,
			boolean notification, boolean encrypt, boolean signature) {
		super(encrypt, signature);
		this.requestIdList = requestIdList;
		this.notification = notification;
	}

	public List<Long> getRequestIdList() {
		return requestIdList;
	}

	public boolean isNotification() {
		return notification;
	}
	
	
}
