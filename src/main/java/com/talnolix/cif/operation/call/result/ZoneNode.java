/*
 * Public-field record for one zone node's identity, versions, buffer size, sleep state and ACL.
 */
package com.talnolix.cif.operation.call.result;

import java.util.List;

public class ZoneNode {
	public String SourceID;
	public String Name;
	public List<String> CifVersions;
	public long MaxBufferSize;
	public boolean Sleeping;
	public AgentACL agentACL;
}
