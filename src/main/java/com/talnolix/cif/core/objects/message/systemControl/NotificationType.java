/*
 * Two notification choices; CIF_CancelRequests defaults to Standard.
 */
package com.talnolix.cif.core.objects.message.systemControl;

public enum  NotificationType {Standard,None}
