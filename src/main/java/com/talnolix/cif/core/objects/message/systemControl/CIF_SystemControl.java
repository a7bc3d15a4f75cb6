/*
 * Message object that XStream maps to a CIF_SystemControl element, wrapping one
 * CIF_SystemControlData whose non-null field names the control command. Each static factory builds
 * a new message and sets exactly one field on the data object made by the field initializer.
 * getSystemControlType reads that command back out.
 */
package com.talnolix.cif.core.objects.message.systemControl;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.talnolix.cif.core.objects.message.CIFMessageBaseObject;

@XStreamAlias("CIF_SystemControl")
public class CIF_SystemControl extends CIFMessageBaseObject{
	private static final long serialVersionUID = -289704183694785005L;
	/**
	 * Initialized here because every factory writes into it directly, without a null check.
	 */
	private CIF_SystemControlData	CIF_SystemControlData=new CIF_SystemControlData();
	public CIF_SystemControl(String SourceID) {
		super(SourceID);
	}
	
	/**
	 * Returns CIF_None when the data was set to null, otherwise the data's own answer; for
	 * example, a message from createMsgSleep yields CIF_Sleep.
	 */
	public SystemControlType getSystemControlType(){
		SystemControlType type = SystemControlType.CIF_None;
		if(CIF_SystemControlData != null)
			type = CIF_SystemControlData.getSystemControlType();
		return type;
	}
	
	public static CIF_SystemControl createMsgPing(String SourceID){
		CIF_SystemControl msgSystemControl = new CIF_SystemControl(SourceID);
		// Any non-null String marks the command, since the data object tests only for null and not
		// for content.
		msgSystemControl.CIF_SystemControlData.setCIF_Ping(new String());
		return msgSystemControl;
	}
	
	public static CIF_SystemControl createMsgSleep(String SourceID){
		CIF_SystemControl msgSystemControl = new CIF_SystemControl(SourceID);
		msgSystemControl.CIF_SystemControlData.setCIF_Sleep(new String());
		return msgSystemControl;
	}
	public static CIF_SystemControl createMsgWakeup(String SourceID){
		CIF_SystemControl msgSystemControl = new CIF_SystemControl(SourceID);
		msgSystemControl.CIF_SystemControlData.setCIF_Wakeup(new String());
		return msgSystemControl;
	}
	public static CIF_SystemControl createMsgGetZoneStatus(String SourceID){
		CIF_SystemControl msgSystemControl = new CIF_SystemControl(SourceID);
		msgSystemControl.CIF_SystemControlData.setCIF_GetZoneStatus(new String());
		return msgSystemControl;
	}
	public static CIF_SystemControl createMsgGetZISCertificate(String SourceID){
		CIF_SystemControl msgSystemControl = new CIF_SystemControl(SourceID);
		msgSystemControl.CIF_SystemControlData.setCIF_GetZISCertificate(new String());
		return msgSystemControl;
	}
	public static CIF_SystemControl createMsgGetAgentACL(String SourceID){
		CIF_SystemControl msgSystemControl = new CIF_SystemControl(SourceID);
		msgSystemControl.CIF_SystemControlData.setCIF_GetAgentACL(new String());
		return msgSystemControl;
	}
	/**
	 * The nested cancel request starts with Standard notification and no ids; callers add ids
	 * through getCIF_SystemControlData().getCIF_CancelRequests().getCIF_RequestMsgIds().
	 */
	public static CIF_SystemControl createMsgCancelRequests(String SourceID){
		CIF_SystemControl msgSystemControl = new CIF_SystemControl(SourceID);
		msgSystemControl.CIF_SystemControlData.setCIF_CancelRequests( new CIF_CancelRequests());
		return msgSystemControl;
	}
	public CIF_SystemControlData getCIF_SystemControlData() {
		return CIF_SystemControlData;
	}
	public void setCIF_SystemControlData(CIF_SystemControlData systemControlData) {
		CIF_SystemControlData = systemControlData;
	}
}
