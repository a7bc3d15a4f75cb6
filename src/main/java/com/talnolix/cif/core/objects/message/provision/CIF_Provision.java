/*
 * Assembles a provisioning message from seven object lists: provide, subscribe, publish-add,
 * publish-change, publish-delete, request and respond. Each list starts as an empty instance, so
 * the getters return non-null until a setter replaces one, and the setters accept null. The
 * provide, request and respond lists hold entries with the extended-query flag, while the other
 * four hold plain entries.
 */
package com.talnolix.cif.core.objects.message.provision;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.talnolix.cif.core.objects.message.CIFMessageBaseObject;

@XStreamAlias("CIF_Provision")
public class CIF_Provision extends CIFMessageBaseObject {

	// Attributes
	private static final long serialVersionUID = -5418269261419011252L;

	/**
	 * Each list object starts without a backing collection, so its getCIF_Object stays null until
	 * addObject or setCIF_Object runs, and callers that iterate must check for null.
	 */
	private CIF_ProvideObjects CIF_ProvideObjects = new CIF_ProvideObjects();
	private CIF_SubscribeObjects CIF_SubscribeObjects = new CIF_SubscribeObjects();
	private CIF_PublishAddObjects CIF_PublishAddObjects = new CIF_PublishAddObjects();
	private CIF_PublishChangeObjects CIF_PublishChangeObjects = new CIF_PublishChangeObjects();
	private CIF_PublishDeleteObjects CIF_PublishDeleteObjects = new CIF_PublishDeleteObjects();
	private CIF_RequestObjects CIF_RequestObjects = new CIF_RequestObjects();
	private CIF_RespondObjects CIF_RespondObjects = new CIF_RespondObjects();

	/**
	 * The source ID goes straight to CIFMessageBaseObject, and the field initializers create the
	 * seven lists as part of construction.
	 */
	public CIF_Provision(String SourceID) {
		super(SourceID);
	}

	// Getters and Setters
	public CIF_ProvideObjects getCIF_ProvideObjects() {
		return CIF_ProvideObjects;
	}

	public void setCIF_ProvideObjects(CIF_ProvideObjects cIF_ProvideObjects) {
		CIF_ProvideObjects = cIF_ProvideObjects;
	}

	public CIF_SubscribeObjects getCIF_SubscribeObjects() {
		return CIF_SubscribeObjects;
	}

	public void setCIF_SubscribeObjects(
			CIF_SubscribeObjects cIF_SubscribeObjects) {
		CIF_SubscribeObjects = cIF_SubscribeObjects;
	}

	public CIF_PublishAddObjects getCIF_PublishAddObjects() {
		return CIF_PublishAddObjects;
	}

	public void setCIF_PublishAddObjects(
			CIF_PublishAddObjects cIF_PublishAddObjects) {
		CIF_PublishAddObjects = cIF_PublishAddObjects;
	}

	public CIF_PublishChangeObjects getCIF_PublishChangeObjects() {
		return CIF_PublishChangeObjects;
	}

	public void setCIF_PublishChangeObjects(
			CIF_PublishChangeObjects cIF_PublishChangeObjects) {
		CIF_PublishChangeObjects = cIF_PublishChangeObjects;
	}

	public CIF_PublishDeleteObjects getCIF_PublishDeleteObjects() {
		return CIF_PublishDeleteObjects;
	}

	public void setCIF_PublishDeleteObjects(
			CIF_PublishDeleteObjects cIF_PublishDeleteObjects) {
		CIF_PublishDeleteObjects = cIF_PublishDeleteObjects;
	}

	public CIF_RequestObjects getCIF_RequestObjects() {
		return CIF_RequestObjects;
	}

	public void setCIF_RequestObjects(CIF_RequestObjects cIF_RequestObjects) {
		CIF_RequestObjects = cIF_RequestObjects;
	}

	public CIF_RespondObjects getCIF_RespondObjects() {
		return CIF_RespondObjects;
	}

	public void setCIF_RespondObjects(CIF_RespondObjects cIF_RespondObjects) {
		CIF_RespondObjects = cIF_RespondObjects;
	}

}
