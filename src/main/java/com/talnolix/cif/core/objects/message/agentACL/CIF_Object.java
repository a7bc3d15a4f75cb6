/*
 * Names one object type inside an access list, with the name written as the ObjectName attribute
 * and an optional CIF_Contexts child that limits which contexts the entry applies to. An instance
 * is always built with its name, since no no-argument constructor is declared, and the name can be
 * replaced later through setObjectName.
 */
package com.talnolix.cif.core.objects.message.agentACL;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.talnolix.cif.core.objects.message.CIFMessageObject;
import com.talnolix.cif.core.objects.message.common.CIF_Contexts;

@XStreamAlias("CIF_Object")
public class CIF_Object extends CIFMessageObject {

    private static final long serialVersionUID = 1516013797181224490L;
    
    @XStreamAsAttribute
    private String ObjectName;

    /**
     * When this stays null, XStream writes no CIF_Contexts element for the entry.
     */
    private CIF_Contexts CIF_Contexts;

    public CIF_Object(String ObjectName) {
        super();
        this.ObjectName = ObjectName;
    }

    public String getObjectName() {
        return this.ObjectName;
    }

    public void setObjectName(String objectName) {
        this.ObjectName = objectName;
    }

    /**
     * @return the cIF_Contexts
     */
    public CIF_Contexts getCIF_Contexts() {
        return CIF_Contexts;
    }

    /**
     * @param contexts the cIF_Contexts to set
     */
    public void setCIF_Contexts(CIF_Contexts contexts) {
        CIF_Contexts = contexts;
    }

}
