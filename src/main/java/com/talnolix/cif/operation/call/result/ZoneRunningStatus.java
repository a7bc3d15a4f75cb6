/*
 * Public-field holder for a zone's running-status string.
 */
package com.talnolix.cif.operation.call.result;

/**
 * Cloud运行状态
 */
public class ZoneRunningStatus {
	
	public String  CIF_ZoneRunningStatus;

}
