package com.talnolix.cif.core.objects.message.ack;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.talnolix.cif.core.objects.message.CIFMessageBaseObject;
import com.talnolix.cif.core.objects.message.common.CIF_Error;
import com.talnolix.cif.core.objects.message.common.CIF_Status;

/**
 * CIF Ack消息的核心类
 *
 */

@XStreamAlias("CIF_Ack")
public class CIF_Ack extends CIFMessageBaseObject {

	/**
	 * Changing this value breaks Java deserialization of instances stored earlier.
	 */
	private static final long serialVersionUID = 3722637994893796611L;
	
	/**
	 * Along with CIF_OriginalMsgId, this names the message being acknowledged; nothing here sets
	 * or checks either value.
	 */
	private String CIF_OriginalSourceId;
	
	private String CIF_OriginalMsgId;
	
	/**
	 * @uml.property  name="CIF_Status"
	 * @uml.associationEnd  
	 */
	private CIF_Status CIF_Status;
	
	/**
	 * @uml.property  name="CIF_Error"
	 * @uml.associationEnd  
	 */
	private CIF_Error CIF_Error;

	/**
	 * There is no no-argument constructor, so every Ack is given a header built from SourceID.
	 */
	public CIF_Ack(String SourceID) {
		super(SourceID);
		
	}

	/**
	 * @return  the cIF_OriginalSourceId
	 * @uml.property  name="CIF_OriginalSourceId"
	 */
	public String getCIF_OriginalSourceId() {
		return CIF_OriginalSourceId;
	}

	/**
	 * @param originalSourceId  the CIF_OriginalSourceId to set
	 * @uml.property  name="CIF_OriginalSourceId"
	 */
	public void setCIF_OriginalSourceId(String originalSourceId) {
		this.CIF_OriginalSourceId = originalSourceId;
	}

	/**
	 * @return  the cIF_OriginalMsgId
	 * @uml.property  name="CIF_OriginalMsgId"
	 */
	public String getCIF_OriginalMsgId() {
		return CIF_OriginalMsgId;
	}

	/**
	 * @param originalMsgId  the CIF_OriginalMsgId to set
	 * @uml.property  name="CIF_OriginalMsgId"
	 */
	public void setCIF_OriginalMsgId(String originalMsgId) {
		this.CIF_OriginalMsgId = originalMsgId;
	}

	/**
	 * @return  the cIF_Status
	 * @uml.property  name="CIF_Status"
	 */
	public CIF_Status getCIF_Status() {
		return CIF_Status;
	}

	/**
	 * @param status  the CIF_Status to set
	 * @uml.property  name="CIF_Status"
	 */
	public void setCIF_Status(CIF_Status status) {
		this.CIF_Status = status;
	}

	/**
	 * @return  the cIF_Error
	 * @uml.property  name="CIF_Error"
	 */
	public CIF_Error getCIF_Error() {
		return CIF_Error;
	}

	/**
	 * @param error  the CIF_Error to set
	 * @uml.property  name="CIF_Error"
	 */
	public void setCIF_Error(CIF_Error error) {
		this.CIF_Error = error;
	}
	
}
