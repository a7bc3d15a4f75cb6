/*
 * Command kinds reported by CIF_SystemControlData, with CIF_None when no command field is set.
 */
package com.talnolix.cif.core.objects.message.systemControl;

public enum SystemControlType {
	CIF_None,
	CIF_Ping,CIF_Sleep,CIF_Wakeup,CIF_GetZoneStatus,
	CIF_GetZISCertificate,CIF_GetAgentACL,CIF_CancelRequests
}
