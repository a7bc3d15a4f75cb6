/*
 * Holds an agent's registration state: its ID, the CIF versions and buffer size it registered
 * with, whether the agent and ZIS are awake, its access-control list and the ZIS certificate.
 * Message queue names are derived from the agent ID. Version lists are copied on both get and set.
 * The ACL is cloned when read and when set from another AgentACL. The certificate is shared as is.
 */
package com.talnolix.cif.operation;

import com.talnolix.cif.core.objects.message.agentACL.CIF_AgentACL;
import com.talnolix.cif.operation.call.result.AgentACL;
import com.talnolix.cif.operation.call.result.ProvisionItem;

import java.io.Serializable;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;

public class CIFAgentStateInfo implements Serializable, Cloneable {

    /**
     * Static and shared by every instance. The static block below adds "1.0"; it runs after this
     * initializer because static initializers run in textual order.
     */
    private static List<String> libSupportCifVersions = new ArrayList<String>();

    public static List<String> getLibSupportCifVersions() {
        // Returns a fresh copy, so callers cannot change the shared list.
        List<String> cifVersions = new ArrayList<String>();
        for (int i = 0; i < CIFAgentStateInfo.libSupportCifVersions.size(); i++) {
            cifVersions.add(CIFAgentStateInfo.libSupportCifVersions.get(i));
        }
        return cifVersions;
    }

    private boolean registered = false;
    private String agentID = "UndefinedID";

    private List<String> registerCifVersions;

    private long registerMaxBufferSize;
    private boolean zisWakeup = true;
    private boolean agentWakeup = true;
    private AgentACL cifAgentACL = new AgentACL();
    private Certificate zisCertificate;

    static {
        CIFAgentStateInfo.libSupportCifVersions.add("1.0");
    }

    @Override
    public CIFAgentStateInfo clone() {
        // A new instance is filled field by field.
        CIFAgentStateInfo newInfo = new CIFAgentStateInfo();
        newInfo.registered = this.registered;
        newInfo.agentID = this.agentID;
        // The getter gives the clone its own copy of the version list, or null when none is set.
        newInfo.registerCifVersions = this.getRegisterCifVersions();
        newInfo.registerMaxBufferSize = this.registerMaxBufferSize;
        newInfo.zisWakeup = this.zisWakeup;
        newInfo.agentWakeup = this.agentWakeup;
        newInfo.cifAgentACL = this.cifAgentACL == null ? null : this.cifAgentACL.clone();
        // The certificate object is shared between the original and the clone.
        newInfo.zisCertificate = this.zisCertificate;
        return newInfo;
    }

    public String getMqSendQueueName() {
        return "Q.CIF.C.ZIS";
    }

    public String getMqReceiveQueueName() {
        // For agent ID "A01" this gives "Q.CIF.A.A01", and the emergency queue below gives
        // "Q.CIF.E.A01"; the send queue name is fixed and does not depend on the ID.
        return "Q.CIF.A." + this.agentID;
    }

    public String getMqReceiveEmergencyQueueName() {
        return "Q.CIF.E." + this.agentID;
    }

    public boolean isRegistered() {
        return this.registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public String getAgentID() {
        return this.agentID;
    }

    public void setAgentID(String agentID) {
        // A null ID keeps the current value, initially "UndefinedID"; any other ID is trimmed, so
        // " A01 " is stored as "A01".
        this.agentID = agentID == null ? this.agentID : agentID.trim();
    }

    public List<String> getRegisterCifVersions() {
        if (this.registerCifVersions == null)
            return null;
        List<String> cifVersions = new ArrayList<String>();
        for (int i = 0; i < this.registerCifVersions.size(); i++) {
            cifVersions.add(this.registerCifVersions.get(i));
        }
        return cifVersions;
    }

    public void setRegisterCifVersions(List<String> registerCifVersions) {
        // Null clears the list; any other list has its elements copied into a new list, so later
        // changes to the caller's list have no effect here.
        if (registerCifVersions == null)
            this.registerCifVersions = registerCifVersions;
        else {
            this.registerCifVersions = new ArrayList<String>();
            for (int i = 0; i < registerCifVersions.size(); i++) {
                this.registerCifVersions.add(registerCifVersions.get(i));
            }
        }
    }

    public long getRegisterMaxBufferSize() {
        return this.registerMaxBufferSize;
    }

    public void setRegisterMaxBufferSize(long registerMaxBufferSize) {
        this.registerMaxBufferSize = registerMaxBufferSize;
    }

    public boolean isZisWakeup() {
        return this.zisWakeup;
    }

    public void setZisWakeup(boolean zisWakeup) {
        this.zisWakeup = zisWakeup;
    }

    public boolean isAgentWakeup() {
        return this.agentWakeup;
    }

    public void setAgentWakeup(boolean agentWakeup) {
        this.agentWakeup = agentWakeup;
    }

    public void setAgentACL(CIF_AgentACL cifAgentACL) {
        this.cifAgentACL = new AgentACL(cifAgentACL);
    }

    public void setAgentACL(List<ProvisionItem> provision) {
        this.cifAgentACL = new AgentACL( provision);
    }

    public void setAgentACL(AgentACL agentACL) {
        // A null argument is ignored and the current ACL is kept.
        if (agentACL != null)
            this.cifAgentACL = agentACL.clone();
    }

    public AgentACL getAgentACL() {
        return this.cifAgentACL.clone();
    }

    public boolean isAccessControlPermission(ProvisionCategory type, String objectName, String context) {
        // With no ACL set, every permission check is denied.
        if (this.cifAgentACL == null)
            return false;
        return this.cifAgentACL.isAccessControlPermission(type, objectName, context);
    }

    public Certificate getZisCertificate() {
        return this.zisCertificate;
    }

    public void setZisCertificate(Certificate zisCertificate) {
        this.zisCertificate = zisCertificate;
    }

}
