/*
 * Lists the CIF message kinds; CIF_Message.getMessageEnumType returns Unknown when no message body
 * is set.
 */
package com.talnolix.cif.core.objects.message;

public enum CIFMessageType {
	Unknown,
	CIF_Ack, 
	CIF_Event, 
	CIF_Provision, 
	CIF_Register, 
	CIF_Request, 
	CIF_Response, 
	CIF_SystemControl, 
	CIF_Unregister
}
