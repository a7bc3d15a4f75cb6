/*
 * Holds request message ids that XStream writes as repeated CIF_RequestMsgId elements with no
 * wrapper. Ids are appended one at a time with addRequestMsgId.
 */
package com.talnolix.cif.core.objects.message.systemControl;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.talnolix.cif.core.objects.message.CIFMessageObject;

import java.util.ArrayList;
import java.util.List;

@XStreamAlias("CIF_RequestMsgIds")
public class CIF_RequestMsgIds extends CIFMessageObject {
	private static final long serialVersionUID = -5703320531332069131L;
	@XStreamImplicit( itemFieldName = "CIF_RequestMsgId")
	private List<String> CIF_RequestMsgId;
	
	/**
	 * Creates the list lazily and skips a null id; for example, adding "a", null, "b" leaves the
	 * list as [a, b].
	 */
	public void addRequestMsgId(String RequestMsgId){
		if( CIF_RequestMsgId == null ) CIF_RequestMsgId = new ArrayList<String>();
		if( RequestMsgId != null ) CIF_RequestMsgId.add(RequestMsgId);
	}
	public List<String> getCIF_RequestMsgId() {
		return CIF_RequestMsgId;
	}
	public void setCIF_RequestMsgId(List<String> requestMsgId) {
		CIF_RequestMsgId = requestMsgId;
	}
}
