/*
 * Message part that XStream maps to a CIF_CancelRequests element, pairing a notification type with
 * a holder of request message ids.
 */
package com.talnolix.cif.core.objects.message.systemControl;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.talnolix.cif.core.objects.message.CIFMessageObject;

@XStreamAlias("CIF_CancelRequests")
public class CIF_CancelRequests extends CIFMessageObject {
	private static final long serialVersionUID = -6879929531510872692L;
	/**
	 * Defaults to Standard, so a freshly built cancel message already has a notification type.
	 */
	private NotificationType CIF_NotificationType = NotificationType.Standard;
	/**
	 * Starts as an empty id holder, so the getter is non-null unless it is set to null, and ids
	 * can be added at once.
	 */
	private CIF_RequestMsgIds CIF_RequestMsgIds = new CIF_RequestMsgIds();
	public NotificationType getCIF_NotificationType() {
		return CIF_NotificationType;
	}
	public void setCIF_NotificationType(NotificationType notificationType) {
		CIF_NotificationType = notificationType;
	}
	public CIF_RequestMsgIds getCIF_RequestMsgIds() {
		return CIF_RequestMsgIds;
	}
	public void setCIF_RequestMsgIds(CIF_RequestMsgIds requestMsgIds) {
		CIF_RequestMsgIds = requestMsgIds;
	}
}
