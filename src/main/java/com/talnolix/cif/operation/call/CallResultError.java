/*
 * Error details for a failed call, held in public fields; the shorter constructors leave the
 * omitted strings null.
 */
package com.talnolix.cif.operation.call;

public class CallResultError {
	
	public int category;
	
	public int code;
	
	public String desc;
	
	public String extendedDesc;
	
	

	public CallResultError() {
	}
	
	public CallResultError(int category, int code){
		this.category = category;
		this.code = code;
	}
	
	public CallResultError(int category, int code, String desc){
		this.category = category;
		this.code = code;
		this.desc = desc;
	}
	
	public CallResultError(int category, int code, String desc, String extendedDesc){
		this.category = category;
		this.code = code;
		this.desc = desc;
		this.extendedDesc = extendedDesc;
	}
	
	@Override
	public String toString() {
		// Nulls print as text, e.g. category 1 and code 2 alone give "Category:1 Code:2 Desc:null
		// ExtendedDesc:null".
		return "Category:"+category+" Code:"+code+" Desc:"+desc+" ExtendedDesc:"+extendedDesc;
	}
	
}
