/*
 * Registration details for a Register call, set one by one through setters that check nothing; any
 * string left unset stays null. Built only through the no-argument constructor, it always has
 * encrypt and signature false.
 */
package com.talnolix.cif.operation.call.data;

public class CallRegData extends CallDataObj {
	
	/**
	 * Fields are capitalized while setter parameters are lower-case, so each setter assigns
	 * without needing this.
	 */
	private  String AgentID;
	private String AgentName;

	/**
	 * Stays -1 until setMaxBufferSize is called, which accepts any value, negative included.
	 */
	private long MaxBufferSize = -1;
	private String NodeVendor;
	private String NodeVersion;
	
	private String ApplicationVendor;
	private String ApplicationProduct;
	private String ApplicationVersion;
	
	private String IconURL;

	
	public CallRegData() {
		
	}


	public String getAgentID() {
		return AgentID;
	}


	public void setAgentID(String agentID) {
		AgentID = agentID;
	}


	public String getAgentName() {
		return AgentName;
	}


	public void setAgentName(String agentName) {
		AgentName = agentName;
	}


	public long getMaxBufferSize() {
		return MaxBufferSize;
	}


	public void setMaxBufferSize(long maxBufferSize) {
		MaxBufferSize = maxBufferSize;
	}


	public String getNodeVendor() {
		return NodeVendor;
	}


	public void setNodeVendor(String nodeVendor) {
		NodeVendor = nodeVendor;
	}


	public String getNodeVersion() {
		return NodeVersion;
	}


	public void setNodeVersion(String nodeVersion) {
		NodeVersion = nodeVersion;
	}


	public String getApplicationVendor() {
		return ApplicationVendor;
	}


	public void setApplicationVendor(String applicationVendor) {
		ApplicationVendor = applicationVendor;
	}


	public String getApplicationProduct() {
		return ApplicationProduct;
	}


	public void setApplicationProduct(String applicationProduct) {
		ApplicationProduct = applicationProduct;
	}


	public String getApplicationVersion() {
		return ApplicationVersion;
	}


	public void setApplicationVersion(String applicationVersion) {
		ApplicationVersion = applicationVersion;
	}


	public String getIconURL() {
		return IconURL;
	}


	public void setIconURL(String iconURL) {
		IconURL = iconURL;
	}
	

}
