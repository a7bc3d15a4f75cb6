/*
 * User record that XStream maps to a User element, with its only field, id, carried as an
 * attribute.
 */
package com.talnolix.cif.core.objects.data;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * User<br>
 */
@XStreamAlias("User")
public class User extends CIFDataEntity {

    @XStreamAsAttribute
    private String id;//主键

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
