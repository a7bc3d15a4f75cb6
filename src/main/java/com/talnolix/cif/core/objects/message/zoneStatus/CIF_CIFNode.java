/*
 * Describes one node as a CIF_CIFNode element, with Type as an XML attribute and every other field
 * as a child element. Getters and setters pass values straight through with no checks, so levels,
 * mode and the sleeping flag are free-form strings. Nested CIF_Application, CIF_Protocol and
 * CIF_VersionList objects are written as sub-elements. Null fields are left out of the output.
 */
package com.talnolix.cif.core.objects.message.zoneStatus;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.talnolix.cif.core.objects.message.CIFMessageObject;
import com.talnolix.cif.core.objects.message.common.CIF_Protocol;

@XStreamAlias("CIF_CIFNode")
public class CIF_CIFNode extends CIFMessageObject {

	private static final long serialVersionUID = 4477443294824712126L;

	/**
	 * Written as an attribute of the CIF_CIFNode element rather than as a child element.
	 */
	@XStreamAsAttribute
	private String Type;

	/**
	 * Plain string children, stored as given; an empty string is kept and written, unlike null.
	 */
	private String CIF_Name;
	private String CIF_Icon;
	private String CIF_NodeVendor;
	private String CIF_NodeVersion;
	/**
	 * Nested element named CIF_Application, built from the CIF_Application class in this package.
	 */
	private CIF_Application CIF_Application;
	private String CIF_SourceId;
	private String CIF_Mode;
	/**
	 * Comes from the common package, so the same protocol type is shared with messages outside
	 * zoneStatus.
	 */
	private CIF_Protocol CIF_Protocol;
	private CIF_VersionList CIF_VersionList;
	/**
	 * Both levels are kept as text, not as enums, so any value passes through these setters
	 * unchanged.
	 */
	private String CIF_AuthenticationLevel;
	private String CIF_EncryptionLevel;
	/**
	 * Primitive long, so it reads 0 until set and is written even when 0; a missing element on
	 * reading leaves it at 0.
	 */
	private long CIF_MaxBufferSize;
	/**
	 * Kept as a string rather than a boolean, so its spelling is whatever the caller or the
	 * incoming XML supplies.
	 */
	private String CIF_Sleeping;

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getCIF_Name() {
		return CIF_Name;
	}

	public void setCIF_Name(String name) {
		CIF_Name = name;
	}

	public String getCIF_Icon() {
		return CIF_Icon;
	}

	public void setCIF_Icon(String icon) {
		CIF_Icon = icon;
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

	public String getCIF_SourceId() {
		return CIF_SourceId;
	}

	public void setCIF_SourceId(String sourceId) {
		CIF_SourceId = sourceId;
	}

	public String getCIF_Mode() {
		return CIF_Mode;
	}

	public void setCIF_Mode(String mode) {
		CIF_Mode = mode;
	}

	public CIF_Protocol getCIF_Protocol() {
		return CIF_Protocol;
	}

	public void setCIF_Protocol(CIF_Protocol protocol) {
		CIF_Protocol = protocol;
	}

	public CIF_VersionList getCIF_VersionList() {
		return CIF_VersionList;
	}

	public void setCIF_VersionList(CIF_VersionList versionList) {
		CIF_VersionList = versionList;
	}

	public String getCIF_AuthenticationLevel() {
		return CIF_AuthenticationLevel;
	}

	public void setCIF_AuthenticationLevel(String authenticationLevel) {
		CIF_AuthenticationLevel = authenticationLevel;
	}

	public String getCIF_EncryptionLevel() {
		return CIF_EncryptionLevel;
	}

	public void setCIF_EncryptionLevel(String encryptionLevel) {
		CIF_EncryptionLevel = encryptionLevel;
	}

	public long getCIF_MaxBufferSize() {
		return CIF_MaxBufferSize;
	}

	public void setCIF_MaxBufferSize(long maxBufferSize) {
		CIF_MaxBufferSize = maxBufferSize;
	}

	public String getCIF_Sleeping() {
		return CIF_Sleeping;
	}

	public void setCIF_Sleeping(String sleeping) {
		CIF_Sleeping = sleeping;
	}

}
