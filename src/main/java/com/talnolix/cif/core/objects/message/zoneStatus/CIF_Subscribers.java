/*
 * Collects subscribers for a CIF_Subscribers element, each written as a direct CIF_Subscriber
 * child with no wrapper element around the list.
 */
package com.talnolix.cif.core.objects.message.zoneStatus;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.talnolix.cif.core.objects.message.CIFMessageObject;

import java.util.ArrayList;
import java.util.List;

@XStreamAlias("CIF_Subscribers")
public class CIF_Subscribers extends CIFMessageObject {

	private static final long serialVersionUID = -4914091856809660064L;
	
	@XStreamImplicit(itemFieldName = "CIF_Subscriber")
	private List<CIF_Subscriber> CIF_Subscriber;

	/**
	 * The first call creates the list even if mSubScriber is null, so a null argument leaves an
	 * empty list; null subscribers are never appended.
	 */
	public void addSubscriber(CIF_Subscriber  mSubScriber){
		if(this.CIF_Subscriber == null){
			this.CIF_Subscriber = new ArrayList<CIF_Subscriber>();
		}
		
		if(mSubScriber != null){
			this.CIF_Subscriber.add(mSubScriber);
		}
		
	}
	
	
	public List<CIF_Subscriber> getCIF_Subscriber() {
		return CIF_Subscriber;
	}

	/**
	 * Stores the caller's list reference, not a copy, so addSubscriber afterwards appends to it.
	 */
	public void setCIF_Subscriber(List<CIF_Subscriber> subscriber) {
		CIF_Subscriber = subscriber;
	}
}
