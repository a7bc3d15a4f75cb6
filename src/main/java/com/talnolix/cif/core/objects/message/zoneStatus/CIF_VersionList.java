/*
 * Holds version strings under the CIF_VersionList element, and XStream writes each one as a
 * repeated CIF_Version child. The structure matches CIF_SupportedVersions; only the element name
 * differs.
 */
package com.talnolix.cif.core.objects.message.zoneStatus;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.talnolix.cif.core.objects.message.CIFMessageObject;

import java.util.ArrayList;
import java.util.List;

@XStreamAlias("CIF_VersionList")
public class CIF_VersionList extends CIFMessageObject{
	
	private static final long serialVersionUID = 8724441912782389730L;

	@XStreamImplicit(itemFieldName="CIF_Version")
	private List<String> CIF_Version;
	
	/**
	 * The list is created on the first call even when the argument is null, and null versions are
	 * dropped.
	 */
	public void addVersion(String newVersion){
		if(CIF_Version==null){
			CIF_Version = new ArrayList<String>();
		}
		if(newVersion!=null)
			CIF_Version.add(newVersion);
	}

	public List<String> getCIF_Version() {
		return CIF_Version;
	}

	public void setCIF_Version(List<String> version) {
		CIF_Version = version;
	}
	
}
