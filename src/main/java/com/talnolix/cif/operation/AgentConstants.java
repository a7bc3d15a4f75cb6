/*
 * Shared constants: boolean flags for call results, a local error category with its error codes,
 * file-name suffixes for saved message parts, and a default context name.
 */
package com.talnolix.cif.operation;

public final class AgentConstants {

	public static final boolean Call_Result_Success = true;
	public static final boolean Call_Result_Failure = false;

	public static final int CIF_Error_Category_Local = 99;
	
	public static final int CIF_Error_Code_Local_Generic_Error = 0x01;
	public static final int CIF_Error_Code_Local_Parameter_Error = 0x02;
	public static final int CIF_Error_Code_Local_Agent_Is_Sleep = 0x03;
	public static final int CIF_Error_Code_Local_ZIS_Is_Sleep = 0x04;
	public static final int CIF_Error_Code_Local_Repeat_MsgID = 0x05;
	public static final int CIF_Error_Code_Local_InvalidPacketNumberinResponse = 0x06;
	public static final int CIF_Error_Code_Local_Failure_At_SendMessage = 0x07;
	/**
	 * 0x63 is 99 in decimal, the same value as CIF_Error_Category_Local.
	 */
	public static final int CIF_Error_Code_Local_Unknown_Error = 0x63;
	
	
	
	public static final String Save_File_Suffix_Content = "Binary";
	public static final String Save_File_Suffix_Property = "Property";
	public static final String Save_File_Suffix_Text = "XML";
	public static final String Save_File_Suffix_Process = "Process";
	
	public static final String CIF_Default_Context = "CIF_Default";
	
}
