/*
 * Collects responders for a CIF_Responders element, each written as a direct CIF_Responder child
 * through an implicit collection.
 */
package com.talnolix.cif.core.objects.message.zoneStatus;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.talnolix.cif.core.objects.message.CIFMessageObject;

import java.util.ArrayList;
import java.util.List;

@XStreamAlias("CIF_Responders")
public class CIF_Responders extends CIFMessageObject {

	private static final long serialVersionUID = -1398388141328862973L;


	@XStreamImplicit(itemFieldName = "CIF_Responder")
	private List<CIF_Responder> CIF_Responder;

	/**
	 * Builds the list on the first call, even when mResponder is null, so it becomes empty instead
	 * of null; null responders are dropped.
	 */
	public void addResponder(CIF_Responder mResponder){
		if(this.CIF_Responder == null){
			this.CIF_Responder = new ArrayList<CIF_Responder>();
		}
		
		if(mResponder != null){
			this.CIF_Responder.add(mResponder);
		}
		
	}
	
	public List<CIF_Responder>  getCIF_Responder() {
		return CIF_Responder;
	}

	/**
	 * Keeps the caller's own list, which addResponder then modifies.
	 */
	public void setCIF_Responder(List<CIF_Responder> responder) {
		CIF_Responder = responder;
	}
}
