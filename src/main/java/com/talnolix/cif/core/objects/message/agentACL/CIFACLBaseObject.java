/*
 * Shared base for the access lists inside an agent ACL. Each subclass adds only its own XML
 * element name, so every one of them carries this same list of CIF_Object entries. XStream writes
 * the list as repeated CIF_Object children with no wrapping element.
 */
package com.talnolix.cif.core.objects.message.agentACL;

import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.talnolix.cif.core.objects.message.CIFMessageObject;

import java.util.ArrayList;
import java.util.List;

/**
 * provide_Access、subscribe_Access、request_Access、respond_Access、publish_Add_Access、publish_Change_Access、publish_Delete_Access基类
 *
 */
public class CIFACLBaseObject extends CIFMessageObject {

    private static final long serialVersionUID = -7035759040751363577L;
    
    @XStreamImplicit(itemFieldName = "CIF_Object")
    private List<CIF_Object> CIF_Object;

    public void addCIF_Object(CIF_Object object) {
        // The list is created on the first add, so the getter returns null until something is
        // added or set. A null argument is not filtered and is stored as an entry.
        if (this.CIF_Object == null) {
            this.CIF_Object = new ArrayList<CIF_Object>();
        }
        this.CIF_Object.add(object);

    }

    /**
     * @return the cIF_Object
     */
    public List<CIF_Object> getCIF_Object() {
        return CIF_Object;
    }

    /**
     * @param object the cIF_Object to set
     */
    public void setCIF_Object(List<CIF_Object> object) {
        CIF_Object = object;
    }
}
