/*
 * Public-field record describing a zone, its nodes, versions and contexts; getZoneNode finds a
 * node by source ID.
 */
package com.talnolix.cif.operation.call.result;

import java.util.List;

public class ZoneStatus {
	public String ZoneId;
	public String ZoneName;
	//上级区域图标下载链接
	public String ZoneIconURL;
	//上级区域厂商
	public String VenderName;
	public String VenderProduct;
	public String ProductVersion;
	public List<ZoneNode> Nodes;
	public List<String> SupportedVersions;
	public List<String> Contexts;
	
	/**
	 * Returns the first non-null node whose SourceID equals sourceId, or null when none matches or
	 * either argument or list is null.
	 */
	public ZoneNode getZoneNode(String sourceId) {
		if(sourceId == null || Nodes == null) {
			return null;
		}
		ZoneNode result = null;
		for(ZoneNode zoneNode:Nodes) {
			if(zoneNode == null) {
				continue;
			}
			if(sourceId.equals(zoneNode.SourceID)) {
				result = zoneNode;
				break;
			}
		}
		
		return result;
	}
}
