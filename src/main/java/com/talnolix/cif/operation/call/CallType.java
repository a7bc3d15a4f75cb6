/*
 * Kinds of call an item can carry; CallProcessItem always rejects Unknown.
 */
package com.talnolix.cif.operation.call;

public enum CallType {

	Register,
	Unregister,	
	Provision,
	Event,
	Request,
	Response,
	Ping,
	Sleep,	
	Wakeup,
	GetZoneStatus,
	GetZISCertificate,
	GetAgentACL,
	CancelRequests,
	
	Unknown;
}
