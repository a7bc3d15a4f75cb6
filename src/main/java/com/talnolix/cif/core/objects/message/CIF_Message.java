package com.talnolix.cif.core.objects.message;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.talnolix.cif.core.exception.CIFParseException;
import com.talnolix.cif.core.objects.message.ack.CIF_Ack;
import com.talnolix.cif.core.objects.message.common.CIF_Constants;
import com.talnolix.cif.core.objects.message.common.CIF_Header;
import com.talnolix.cif.core.objects.message.event.CIF_Event;
import com.talnolix.cif.core.objects.message.provision.CIF_Provision;
import com.talnolix.cif.core.objects.message.register.CIF_Register;
import com.talnolix.cif.core.objects.message.request.CIF_Request;
import com.talnolix.cif.core.objects.message.response.CIF_Response;
import com.talnolix.cif.core.objects.message.systemControl.CIF_SystemControl;
import com.talnolix.cif.core.objects.message.unregister.CIF_Unregister;

@XStreamAlias("CIF_Message")
public final class CIF_Message extends CIFMessageObject {

	/**
	 * Changing this value breaks Java deserialization of instances stored earlier.
	 */
	private static final long serialVersionUID = 1143403606941347497L;
	
	/**
	 * Both attributes are written out as XML attributes and only have getters, so the defaults set
	 * here are what gets serialized.
	 */
	@XStreamAsAttribute
	private String Version = "1.0";
	
	@XStreamAsAttribute
	private String xmlns = "http://www.cifinfo.org/infrastructure/1.x";
	
	/**
	 * @uml.property  name="CIF_Ack"
	 * @uml.associationEnd  
	 */
	private CIF_Ack CIF_Ack;
	
	/**
	 * @uml.property  name="CIF_Event"
	 * @uml.associationEnd  
	 */
	private CIF_Event CIF_Event;
	
	/**
	 * @uml.property  name="CIF_Provision"
	 * @uml.associationEnd  
	 */
	private CIF_Provision CIF_Provision;
	
	/**
	 * @uml.property  name="CIF_Register"
	 * @uml.associationEnd  
	 */
	private CIF_Register CIF_Register;
	
	/**
	 * @uml.property  name="CIF_Request"
	 * @uml.associationEnd  
	 */
	private CIF_Request CIF_Request;
	
	/**
	 * @uml.property  name="CIF_Response"
	 * @uml.associationEnd  
	 */
	private CIF_Response CIF_Response;
	
	/**
	 * @uml.property  name="CIF_SystemControl"
	 * @uml.associationEnd  
	 */
	private CIF_SystemControl CIF_SystemControl;
	
	/**
	 * @uml.property  name="CIF_Unregister"
	 * @uml.associationEnd  
	 */
	private CIF_Unregister CIF_Unregister;
	
	/**
	 * @return  the cIF_Unregister
	 * @uml.property  name="CIF_Unregister"
	 */
	public CIF_Unregister getCIF_Unregister() {
		return CIF_Unregister;
	}

	/**
	 * @param unregister  the CIF_Unregister to set
	 * @uml.property  name="CIF_Unregister"
	 */
	public void setCIF_Unregister(CIF_Unregister unregister) {
		this.CIF_Unregister = unregister;
	}

	/**
	 * @return  the cIF_Response
	 * @uml.property  name="CIF_Response"
	 */
	public CIF_Response getCIF_Response() {
		return CIF_Response;
	}

	/**
	 * @param response  the CIF_Response to set
	 * @uml.property  name="CIF_Response"
	 */
	public void setCIF_Response(CIF_Response response) {
		this.CIF_Response = response;
	}

	/**
	 * @return  the cIF_Request
	 * @uml.property  name="CIF_Request"
	 */
	public CIF_Request getCIF_Request() {
		return CIF_Request;
	}

	/**
	 * @param request  the CIF_Request to set
	 * @uml.property  name="CIF_Request"
	 */
	public void setCIF_Request(CIF_Request request) {
		this.CIF_Request = request;
	}

	/**
	 * @return  the cIF_Register
	 * @uml.property  name="CIF_Register"
	 */
	public CIF_Register getCIF_Register() {
		return CIF_Register;
	}

	/**
	 * @param register  the CIF_Register to set
	 * @uml.property  name="CIF_Register"
	 */
	public void setCIF_Register(CIF_Register register) {
		this.CIF_Register = register;
	}

	/**
	 * @return  the cIF_Provision
	 * @uml.property  name="CIF_Provision"
	 */
	public CIF_Provision getCIF_Provision() {
		return CIF_Provision;
	}

	/**
	 * @param provision  the CIF_Provision to set
	 * @uml.property  name="CIF_Provision"
	 */
	public void setCIF_Provision(CIF_Provision provision) {
		this.CIF_Provision = provision;
	}

	/**
	 * @return  the cIF_Event
	 * @uml.property  name="CIF_Event"
	 */
	public CIF_Event getCIF_Event() {
		return CIF_Event;
	}

	/**
	 * @param event  the CIF_Event to set
	 * @uml.property  name="CIF_Event"
	 */
	public void setCIF_Event(CIF_Event event) {
		this.CIF_Event = event;
	}

	/**
	 * @return  the cIF_Ack
	 * @uml.property  name="CIF_Ack"
	 */
	public CIF_Ack getCIF_Ack() {
		return CIF_Ack;
	}

	/**
	 * @param ack  the CIF_Ack to set
	 * @uml.property  name="CIF_Ack"
	 */
	public void setCIF_Ack(CIF_Ack ack) {
		this.CIF_Ack = ack;
	}

	/**
	 * @return  the cIF_SystemControl
	 * @uml.property  name="CIF_SystemControl"
	 */
	public CIF_SystemControl getCIF_SystemControl() {
		return CIF_SystemControl;
	}

	/**
	 * @param systemControl  the CIF_SystemControl to set
	 * @uml.property  name="CIF_SystemControl"
	 */
	public void setCIF_SystemControl(CIF_SystemControl systemControl) {
		this.CIF_SystemControl = systemControl;
	}

	/**
	 * @return  the version
	 * @uml.property  name="version"
	 */
	public String getVersion() {
		return Version;
	}

	/**
	 * @return  the xmlns
	 * @uml.property  name="xmlns"
	 */
	public String getXmlns() {
		return xmlns;
	}
	
	/**
	 * Exactly one body is expected to be set. If several are set, the first one in this fixed
	 * order wins, and the same order is used by getMessageEnumType and getMessageHeader so that
	 * all three agree. If none is set, the result is the literal "Null".
	 */
	public String getMessageType() {
		String msgType = "Null";
		if (this.CIF_Ack != null) {
			msgType = CIF_Constants.MsgType_CIF_Ack;
		} else if (this.CIF_Event != null) {
			msgType = CIF_Constants.MsgType_CIF_Event;
		} else if (this.CIF_Response != null) {
			msgType = CIF_Constants.MsgType_CIF_Response;
		} else if (this.CIF_Request != null) {
			msgType = CIF_Constants.MsgType_CIF_Request;
		} else if (this.CIF_Register != null) {
			msgType = CIF_Constants.MsgType_CIF_Register;
		} else if (this.CIF_Provision != null) {
			msgType = CIF_Constants.MsgType_CIF_Provision;
		} else if (this.CIF_SystemControl != null) {
			msgType = CIF_Constants.MsgType_CIF_SystemControl;
		} else if (this.CIF_Unregister != null) {
			msgType = CIF_Constants.MsgType_CIF_Unregister;
		}

		return msgType;
	}

	/**
	 * This uses the same precedence as getMessageType, and returns Unknown when no body is set.
	 */
	public CIFMessageType getMessageEnumType() {
		CIFMessageType msgType = CIFMessageType.Unknown;
		if (this.CIF_Ack != null) {
			msgType =  CIFMessageType.CIF_Ack;
		} else if (this.CIF_Event != null) {
			msgType =  CIFMessageType.CIF_Event;
		} else if (this.CIF_Response != null) {
			msgType =  CIFMessageType.CIF_Response;
		} else if (this.CIF_Request != null) {
			msgType =  CIFMessageType.CIF_Request;
		} else if (this.CIF_Register != null) {
			msgType =  CIFMessageType.CIF_Register;
		} else if (this.CIF_Provision != null) {
			msgType =  CIFMessageType.CIF_Provision;
		} else if (this.CIF_SystemControl != null) {
			msgType =  CIFMessageType.CIF_SystemControl;
		} else if (this.CIF_Unregister != null) {
			msgType =  CIFMessageType.CIF_Unregister;
		}

		return msgType;
	}

	/**
	 * This returns null when no body is set, and also when the chosen body's header was set to
	 * null.
	 */
	public CIF_Header getMessageHeader() {
		CIF_Header header = null;
		if (this.CIF_Ack != null) {
			header = this.CIF_Ack.getCIF_Header();
		} else if (this.CIF_Event != null) {
			header = this.CIF_Event.getCIF_Header();
		} else if (this.CIF_Response != null) {
			header = this.CIF_Response.getCIF_Header();
		} else if (this.CIF_Request != null) {
			header = this.CIF_Request.getCIF_Header();
		} else if (this.CIF_Register != null) {
			header = this.CIF_Register.getCIF_Header();
		} else if (this.CIF_Provision != null) {
			header = this.CIF_Provision.getCIF_Header();
		} else if (this.CIF_SystemControl != null) {
			header = this.CIF_SystemControl.getCIF_Header();
		} else if (this.CIF_Unregister != null) {
			header = this.CIF_Unregister.getCIF_Header();
		}

		return header;
	}
	
	/**
	 * The cast is valid because the parser is set up for CIF_Message; the result can still be null
	 * if every parse attempt fails.
	 */
	public static CIF_Message fromXML(String strXML) throws CIFParseException {
		
		return (CIF_Message)CIF_Message.fromXML(strXML, CIF_Message.class);
	}
	
}
