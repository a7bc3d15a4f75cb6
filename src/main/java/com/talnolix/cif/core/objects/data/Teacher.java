/*
 * Teacher record that XStream reads and writes as a Teacher element; the id, its only field, is
 * stored as an attribute.
 */
package com.talnolix.cif.core.objects.data;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * Teacher<br>
 */
@XStreamAlias("Teacher")
public class Teacher extends CIFDataEntity {

    @XStreamAsAttribute
    private String id;//主键

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
