/*
 * Carries the data part of a message: any of an agent access control list, a zone status, a zone
 * running status and raw certificate bytes. Each part is a plain field. XStream writes each field
 * as a child element named after it and leaves out fields that are null, so only the parts that
 * were set appear.
 */
package com.talnolix.cif.core.objects.message.common;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.talnolix.cif.core.objects.message.CIFMessageObject;
import com.talnolix.cif.core.objects.message.agentACL.CIF_AgentACL;
import com.talnolix.cif.core.objects.message.zoneStatus.CIF_ZoneRunningStatus;
import com.talnolix.cif.core.objects.message.zoneStatus.CIF_ZoneStatus;

/**
 * 消息数据：代理访问控制列表、区域状态、区域运行状态及证书
 */
@XStreamAlias("CIF_Data")
public class CIF_Data extends CIFMessageObject {
    private static final long serialVersionUID = -5643345966349713757L;

    private CIF_AgentACL CIF_AgentACL;
    
    private CIF_ZoneStatus CIF_ZoneStatus;
    
    private CIF_ZoneRunningStatus CIF_ZoneRunningStatus;
    
    /**
     * Unlike the CIF_Certificate class with its string field, this is a byte array, which
     * XStream's default converter writes as Base64 text.
     */
    private byte[] CIF_Certificate;

	/**
	 * The accessor names use Cif_ casing, but XStream reads the field itself, so the element is
	 * still named CIF_ZoneRunningStatus.
	 */
	public CIF_ZoneRunningStatus getCif_ZoneRunningStatus() {
		return CIF_ZoneRunningStatus;
	}

	public void setCif_ZoneRunningStatus(CIF_ZoneRunningStatus cif_ZoneRunningStatus) {
		CIF_ZoneRunningStatus = cif_ZoneRunningStatus;
	}

	public CIF_AgentACL getCIF_AgentACL() {
		return CIF_AgentACL;
	}

	public void setCIF_AgentACL(CIF_AgentACL cIF_AgentACL) {
		CIF_AgentACL = cIF_AgentACL;
	}

	public CIF_ZoneStatus getCIF_ZoneStatus() {
		return CIF_ZoneStatus;
	}

	public void setCIF_ZoneStatus(CIF_ZoneStatus cIF_ZoneStatus) {
		CIF_ZoneStatus = cIF_ZoneStatus;
	}

    /**
     * @return the cIF_Certificate
     */
    public byte[] getCIF_Certificate() {
        return CIF_Certificate;
    }

    /**
     * @param cIF_Certificate the cIF_Certificate to set
     */
    public void setCIF_Certificate(byte[] cIF_Certificate) {
        CIF_Certificate = cIF_Certificate;
    }
}
