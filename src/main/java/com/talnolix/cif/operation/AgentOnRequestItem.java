/*
 * Queued request work, tagged with the agent ID it came from.
 */
package com.talnolix.cif.operation;

public interface AgentOnRequestItem {
    public String getMsgSourceAgentId();
    public void onRequest();
}
