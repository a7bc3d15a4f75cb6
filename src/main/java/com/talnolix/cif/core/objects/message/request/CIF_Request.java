/*
 * Mutable message object that XStream maps to a CIF_Request element, holding version strings, a
 * maximum buffer size, a query and an extended query. Versions can be added one by one through
 * addVersion or replaced wholesale with setCIF_Version. Nothing here stops both query fields from
 * being set at once.
 */
package com.talnolix.cif.core.objects.message.request;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.talnolix.cif.core.objects.message.CIFMessageBaseObject;
import com.talnolix.cif.core.objects.message.common.CIF_ExtendedQuery;
import com.talnolix.cif.core.objects.message.common.CIF_Query;

import java.util.ArrayList;
import java.util.List;

@XStreamAlias("CIF_Request")
public class CIF_Request extends CIFMessageBaseObject{
	private static final long serialVersionUID = -5592423150427705490L;
	@XStreamImplicit( itemFieldName = "CIF_Version")
	private List<String>        CIF_Version 	= new ArrayList<String>();                
	private long       CIF_MaxBufferSize;             
	private CIF_Query CIF_Query;
	private CIF_ExtendedQuery CIF_ExtendedQuery;
	
	
	public CIF_Request(String SourceID) {
		super(SourceID);
	}

	
	/**
	 * Recreates the list if setCIF_Version(null) cleared it, and drops a null version, so this
	 * path never adds null entries.
	 */
	public void addVersion( String version){
		if( CIF_Version == null ) CIF_Version= new ArrayList<String>();
		if( version != null ) CIF_Version.add(version);
	}

	public List<String> getCIF_Version() {
		return CIF_Version;
	}

	public void setCIF_Version(List<String> version) {
		CIF_Version = version;
	}

	public long getCIF_MaxBufferSize() {
		return CIF_MaxBufferSize;
	}

	public void setCIF_MaxBufferSize(long maxBufferSize) {
		CIF_MaxBufferSize = maxBufferSize;
	}

	public CIF_Query getCIF_Query() {
		return CIF_Query;
	}

	public void setCIF_Query(CIF_Query query) {
		CIF_Query = query;
	}

	public CIF_ExtendedQuery getCIF_ExtendedQuery() {
		return CIF_ExtendedQuery;
	}

	public void setCIF_ExtendedQuery(CIF_ExtendedQuery extendedQuery) {
		CIF_ExtendedQuery = extendedQuery;
	}
	
}
