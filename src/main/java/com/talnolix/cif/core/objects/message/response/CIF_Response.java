/*
 * Mutable message object that XStream maps to a CIF_Response element. It holds a request message
 * id, a packet number, a more-packets flag, and fields for an error, object data and extended
 * query results. The constructor sets only the SourceID. Every other field is optional, and none
 * is checked against the others, so a caller can set error and data together.
 */
package com.talnolix.cif.core.objects.message.response;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.talnolix.cif.core.objects.message.CIFMessageBaseObject;
import com.talnolix.cif.core.objects.message.common.CIF_Error;
import com.talnolix.cif.core.objects.message.common.CIF_ExtendedQueryResults;
import com.talnolix.cif.core.objects.message.common.YesNo;

@XStreamAlias("CIF_Response")
public class CIF_Response extends CIFMessageBaseObject{	
	private static final long serialVersionUID = -6411202680670601972L;
	/**
	 * Left null by the constructor, so it must be set explicitly before it carries a value.
	 */
	private String		CIF_RequestMsgId;
	/**
	 * Primitive int, so an unset packet number reads 0.
	 */
	private int			CIF_PacketNumber;
	/**
	 * Null until set; no default is supplied here.
	 */
	private YesNo		CIF_MorePackets;
	private CIF_Error	CIF_Error;
	private CIF_ObjectData		CIF_ObjectData;
	private CIF_ExtendedQueryResults CIF_ExtendedQueryResults;

	public CIF_Response( String SourceID ) {
		super(SourceID);
	}
	
	public String getCIF_RequestMsgId() {
		return CIF_RequestMsgId;
	}
	public void setCIF_RequestMsgId(String requestMsgId) {
		CIF_RequestMsgId = requestMsgId;
	}
	public int getCIF_PacketNumber() {
		return CIF_PacketNumber;
	}
	public void setCIF_PacketNumber(int packetNumber) {
		CIF_PacketNumber = packetNumber;
	}
	public YesNo getCIF_MorePackets() {
		return CIF_MorePackets;
	}
	public void setCIF_MorePackets(YesNo morePackets) {
		CIF_MorePackets = morePackets;
	}
	public CIF_Error getCIF_Error() {
		return CIF_Error;
	}
	public void setCIF_Error(CIF_Error error) {
		CIF_Error = error;
	}
	public CIF_ObjectData getCIF_ObjectData() {
		return CIF_ObjectData;
	}
	public void setCIF_ObjectData(CIF_ObjectData objectData) {
		CIF_ObjectData = objectData;
	}
	public CIF_ExtendedQueryResults getCIF_ExtendedQueryResults() {
		return CIF_ExtendedQueryResults;
	}
	public void setCIF_ExtendedQueryResults(
			CIF_ExtendedQueryResults extendedQueryResults) {
		CIF_ExtendedQueryResults = extendedQueryResults;
	}
	
	
}
