/*
 * Holds one system control command as a set of optional fields, where a non-null field selects its
 * command. Six fields are String markers and the last is a full CIF_CancelRequests object.
 * getSystemControlType turns whichever field is set into a SystemControlType value.
 */
package com.talnolix.cif.core.objects.message.systemControl;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.talnolix.cif.core.objects.message.CIFMessageObject;

@XStreamAlias("CIF_SystemControlData")
public class CIF_SystemControlData extends CIFMessageObject{
	private static final long serialVersionUID = -6994339285054112392L;
	private String 	CIF_Ping;
	private String 	CIF_Sleep;
	private String 	CIF_Wakeup;
	private String 	CIF_GetZoneStatus;
	private String 	CIF_GetZISCertificate;
	private String 	CIF_GetAgentACL;
	private CIF_CancelRequests 	CIF_CancelRequests;
	
	/**
	 * Checks the fields in a fixed order, and the first non-null one wins. If CIF_Ping and
	 * CIF_Sleep are both set, the result is CIF_Ping; with none set it returns CIF_None. Setters
	 * never clear the other fields, so a field earlier in this order can mask a later setter call.
	 */
	public SystemControlType getSystemControlType(){
		SystemControlType type = SystemControlType.CIF_None;
		if( CIF_Ping != null ) type = SystemControlType.CIF_Ping;
		else if( CIF_Sleep != null ) type = SystemControlType.CIF_Sleep;
		else if( CIF_Wakeup != null ) type = SystemControlType.CIF_Wakeup;
		else if( CIF_GetZoneStatus != null ) type = SystemControlType.CIF_GetZoneStatus;
		else if( CIF_GetZISCertificate != null ) type = SystemControlType.CIF_GetZISCertificate;
		else if( CIF_GetAgentACL != null ) type = SystemControlType.CIF_GetAgentACL;
		else if( CIF_CancelRequests != null ) type = SystemControlType.CIF_CancelRequests;
		return type;
	}
	
	/**
	 * Declared as Object although the field is a String, so callers must cast to use it as text;
	 * the other marker getters do the same.
	 */
	public Object getCIF_Ping() {
		return CIF_Ping;
	}
	public void setCIF_Ping(String ping) {
		CIF_Ping = ping;
	}
	public Object getCIF_Sleep() {
		return CIF_Sleep;
	}
	public void setCIF_Sleep(String sleep) {
		CIF_Sleep = sleep;
	}
	public Object getCIF_Wakeup() {
		return CIF_Wakeup;
	}
	public void setCIF_Wakeup(String wakeup) {
		CIF_Wakeup = wakeup;
	}
	public Object getCIF_GetZoneStatus() {
		return CIF_GetZoneStatus;
	}
	public void setCIF_GetZoneStatus(String getZoneStatus) {
		CIF_GetZoneStatus = getZoneStatus;
	}
	public Object getCIF_GetZISCertificate() {
		return CIF_GetZISCertificate;
	}
	public void setCIF_GetZISCertificate(String getZISCertificate) {
		CIF_GetZISCertificate = getZISCertificate;
	}
	public Object getCIF_GetAgentACL() {
		return CIF_GetAgentACL;
	}
	public void setCIF_GetAgentACL(String getAgentACL) {
		CIF_GetAgentACL = getAgentACL;
	}
	public CIF_CancelRequests getCIF_CancelRequests() {
		return CIF_CancelRequests;
	}
	public void setCIF_CancelRequests(CIF_CancelRequests cancelRequests) {
		CIF_CancelRequests = cancelRequests;
	}
	
}
