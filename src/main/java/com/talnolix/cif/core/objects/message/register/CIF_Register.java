/*
 * Mutable message object that XStream maps to a CIF_Register element. It carries a name, a list of
 * version strings, a maximum buffer size, certificate bytes, a protocol, vendor and version
 * strings, application details and an icon string. The SourceID goes to the base class
 * constructor. Every other field is filled through plain setters and read back through getters
 * that hand out the stored reference itself, with no validation on the way.
 */
package com.talnolix.cif.core.objects.message.register;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.talnolix.cif.core.objects.message.CIFMessageBaseObject;
import com.talnolix.cif.core.objects.message.common.CIF_Protocol;
import com.talnolix.cif.core.objects.message.zoneStatus.CIF_Application;

import java.util.List;

@XStreamAlias("CIF_Register")
public class CIF_Register extends CIFMessageBaseObject{
	private static final long serialVersionUID = 7679282663714290223L;
	private String 		CIF_Name;
	/**
	 * Implicit list: each entry is written as its own repeated CIF_Version element with no
	 * wrapping element. Unlike CIF_Request, this list starts null, so getCIF_Version returns null
	 * until a list is set.
	 */
	@XStreamImplicit( itemFieldName = "CIF_Version")
	private List<String>        CIF_Version;                
	/**
	 * Primitive long, so it reads 0 when never set.
	 */
	private long       CIF_MaxBufferSize;             
	private byte[]			CIF_Certificate;
	private CIF_Protocol CIF_Protocol;
	private String			CIF_NodeVendor;
	private String			CIF_NodeVersion;
	private CIF_Application		CIF_Application;
	private String			CIF_Icon;
	
	public CIF_Register(String SourceID) {
		super(SourceID);
	}
	public String getCIF_Name() {
		return CIF_Name;
	}
	public void setCIF_Name(String name) {
		CIF_Name = name;
	}
	public List<String> getCIF_Version() {
		return CIF_Version;
	}
	public void setCIF_Version(List<String> version) {
		CIF_Version = version;
	}
	public long getCIF_MaxBufferSize() {
		return CIF_MaxBufferSize;
	}
	public void setCIF_MaxBufferSize(long maxBufferSize) {
		CIF_MaxBufferSize = maxBufferSize;
	}
	/**
	 * Returns the stored array itself, so changing its bytes also changes this message's
	 * certificate.
	 */
	public byte[] getCIF_Certificate() {
		return CIF_Certificate;
	}
	public void setCIF_Certificate(byte[] certificate) {
		CIF_Certificate = certificate;
	}
	public CIF_Protocol getCIF_Protocol() {
		return CIF_Protocol;
	}
	public void setCIF_Protocol(CIF_Protocol protocol) {
		CIF_Protocol = protocol;
	}
	public String getCIF_NodeVendor() {
		return CIF_NodeVendor;
	}
	public void setCIF_NodeVendor(String nodeVendor) {
		CIF_NodeVendor = nodeVendor;
	}
	public String getCIF_NodeVersion() {
		return CIF_NodeVersion;
	}
	public void setCIF_NodeVersion(String nodeVersion) {
		CIF_NodeVersion = nodeVersion;
	}
	public CIF_Application getCIF_Application() {
		return CIF_Application;
	}
	public void setCIF_Application(CIF_Application application) {
		CIF_Application = application;
	}
	public String getCIF_Icon() {
		return CIF_Icon;
	}
	public void setCIF_Icon(String icon) {
		CIF_Icon = icon;
	}
	
}
