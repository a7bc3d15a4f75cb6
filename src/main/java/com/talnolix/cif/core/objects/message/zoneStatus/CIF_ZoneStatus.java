/*
 * Aggregates what a zone reports about itself into one XStream-mapped object. It covers a ZoneId
 * attribute, name, icon and administration URL strings, and a vendor. It also holds the provider,
 * subscriber, publisher, responder, requester and node blocks, the supported authentication,
 * protocols and versions, and context, metadata and extension blocks. Each part is a plain field
 * with a getter and setter, so callers build the message by setting only the parts they have.
 * XStream leaves null fields out of the output, and parsing leaves absent elements null, so
 * readers must check each getter's result.
 */
package com.talnolix.cif.core.objects.message.zoneStatus;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.talnolix.cif.core.objects.message.CIFMessageObject;
import com.talnolix.cif.core.objects.message.common.CIF_Contexts;
import com.talnolix.cif.core.objects.message.dataModel.CIF_ExtendedElements;
import com.talnolix.cif.core.objects.message.dataModel.CIF_Metadata;

@XStreamAlias("CIF_ZoneStatus")
public class CIF_ZoneStatus extends CIFMessageObject{

	
	private static final long serialVersionUID = 6092436996623108387L;
		
	/**
	 * As an attribute, ZoneId appears on the CIF_ZoneStatus element itself. It is the only field
	 * without the CIF_ prefix, and its name is also the attribute name.
	 */
	@XStreamAsAttribute
	private String ZoneId;

	
	private String CIF_Name;
	
	private String CIF_Icon;
	
	/**
	 * Nested message objects become child elements named after these fields, and the field names
	 * are the same as the nested classes' aliases.
	 */
	private CIF_Vendor CIF_Vendor;
	
	private CIF_Providers CIF_Providers;
	
	private CIF_Subscribers CIF_Subscribers;
	
	/**
	 * Added, changed and deleted publishers are kept in three separate fields, so each kind of
	 * change gets its own element.
	 */
	private CIF_AddPublishers CIF_AddPublishers;
	
	private CIF_ChangePublishers CIF_ChangePublishers;
	
	private CIF_DeletePublishers CIF_DeletePublishers;
	
	private CIF_Responders CIF_Responders;
	
	private CIF_Requesters CIF_Requesters;
	
	private CIF_CIFNodes CIF_CIFNodes;
	
	/**
	 * Authentication, protocols and versions each live in a wrapper object that holds the repeated
	 * entries.
	 */
	private CIF_SupportedAuthentication CIF_SupportedAuthentication;
	
	private CIF_SupportedProtocols CIF_SupportedProtocols;
	
	private CIF_SupportedVersions CIF_SupportedVersions;
	
	/**
	 * Stored as a plain string, and nothing here checks that it is a well-formed URL.
	 */
	private String CIF_AdministrationURL;
	
	/**
	 * Contexts comes from the common package, and metadata and extended elements come from the
	 * dataModel package. This message therefore shares those types with other message kinds.
	 */
	private CIF_Contexts CIF_Contexts;

	private CIF_Metadata CIF_Metadata;
	
	private CIF_ExtendedElements CIF_ExtendedElements;

	/**
	 * Getters and setters pass references straight through. A nested object returned here is the
	 * same instance the message holds, so changing it changes the message.
	 */
	public String getZoneId() {
		return ZoneId;
	}

	public void setZoneId(String zoneId) {
		ZoneId = zoneId;
	}

	public String getCIF_Name() {
		return CIF_Name;
	}

	/**
	 * The setter parameters drop the CIF_ prefix, but the stored field keeps it, and so does the
	 * element written to XML.
	 */
	public void setCIF_Name(String name) {
		CIF_Name = name;
	}

	public String getCIF_Icon() {
		return CIF_Icon;
	}

	public void setCIF_Icon(String icon) {
		CIF_Icon = icon;
	}

	public CIF_Vendor getCIF_Vendor() {
		return CIF_Vendor;
	}

	public void setCIF_Vendor(CIF_Vendor vendor) {
		CIF_Vendor = vendor;
	}

	public CIF_Providers getCIF_Providers() {
		return CIF_Providers;
	}

	public void setCIF_Providers(CIF_Providers providers) {
		CIF_Providers = providers;
	}

	public CIF_Subscribers getCIF_Subscribers() {
		return CIF_Subscribers;
	}

	public void setCIF_Subscribers(CIF_Subscribers subscribers) {
		CIF_Subscribers = subscribers;
	}

	public CIF_AddPublishers getCIF_AddPublishers() {
		return CIF_AddPublishers;
	}

	public void setCIF_AddPublishers(CIF_AddPublishers addPublishers) {
		CIF_AddPublishers = addPublishers;
	}

	public CIF_ChangePublishers getCIF_ChangePublishers() {
		return CIF_ChangePublishers;
	}

	public void setCIF_ChangePublishers(CIF_ChangePublishers changePublishers) {
		CIF_ChangePublishers = changePublishers;
	}

	public CIF_DeletePublishers getCIF_DeletePublishers() {
		return CIF_DeletePublishers;
	}

	public void setCIF_DeletePublishers(CIF_DeletePublishers deletePublishers) {
		CIF_DeletePublishers = deletePublishers;
	}

	public CIF_Responders getCIF_Responders() {
		return CIF_Responders;
	}

	public void setCIF_Responders(CIF_Responders responders) {
		CIF_Responders = responders;
	}

	public CIF_Requesters getCIF_Requesters() {
		return CIF_Requesters;
	}

	public void setCIF_Requesters(CIF_Requesters requesters) {
		CIF_Requesters = requesters;
	}

	public CIF_CIFNodes getCIF_CIFNodes() {
		return CIF_CIFNodes;
	}

	public void setCIF_CIFNodes(CIF_CIFNodes nodes) {
		CIF_CIFNodes = nodes;
	}

	public CIF_SupportedAuthentication getCIF_SupportedAuthentication() {
		return CIF_SupportedAuthentication;
	}

	public void setCIF_SupportedAuthentication(
			CIF_SupportedAuthentication supportedAuthentication) {
		CIF_SupportedAuthentication = supportedAuthentication;
	}

	public CIF_SupportedProtocols getCIF_SupportedProtocols() {
		return CIF_SupportedProtocols;
	}

	public void setCIF_SupportedProtocols(
			CIF_SupportedProtocols supportedProtocols) {
		CIF_SupportedProtocols = supportedProtocols;
	}

	public CIF_SupportedVersions getCIF_SupportedVersions() {
		return CIF_SupportedVersions;
	}

	public void setCIF_SupportedVersions(
			CIF_SupportedVersions supportedVersions) {
		CIF_SupportedVersions = supportedVersions;
	}

	public String getCIF_AdministrationURL() {
		return CIF_AdministrationURL;
	}

	public void setCIF_AdministrationURL(String administrationURL) {
		CIF_AdministrationURL = administrationURL;
	}

	public CIF_Contexts getCIF_Contexts() {
		return CIF_Contexts;
	}

	public void setCIF_Contexts(CIF_Contexts contexts) {
		CIF_Contexts = contexts;
	}
	
	public CIF_Metadata getCIF_Metadata() {
		return CIF_Metadata;
	}

	public void setCIF_Metadata(CIF_Metadata metadata) {
		CIF_Metadata = metadata;
	}

	
	public CIF_ExtendedElements getCIF_ExtendedElements() {
		return CIF_ExtendedElements;
	}

	public void setCIF_ExtendedElements(CIF_ExtendedElements extendedElements) {
		CIF_ExtendedElements = extendedElements;
	}
	
}
