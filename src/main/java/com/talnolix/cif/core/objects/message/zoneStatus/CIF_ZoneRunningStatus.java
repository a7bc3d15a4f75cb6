/*
 * Wraps one status string for a zone. Because the field is marked as an attribute, XStream writes
 * it as an attribute of the CIF_ZoneRunningStatus element instead of as child content.
 */
package com.talnolix.cif.core.objects.message.zoneStatus;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.talnolix.cif.core.objects.message.CIFMessageObject;

@XStreamAlias("CIF_ZoneRunningStatus")
public class CIF_ZoneRunningStatus  extends CIFMessageObject{

	
	private static final long serialVersionUID = 6092536996623108387L;
		
	@XStreamAsAttribute
	private String CIF_ZoneRunningStatus;

	/**
	 * Unlike the rest of the package, the accessor names drop the CIF_ prefix that the field
	 * carries.
	 */
	public String getZoneRunningStatus() {
		return CIF_ZoneRunningStatus;
	}

	public void setZoneRunningStatus(String zoneRunningStatus) {
		CIF_ZoneRunningStatus = zoneRunningStatus;
	}

	
}
