/*
 * Data entity that links one student to one class by holding both ids.
 */
package com.talnolix.cif.core.objects.data;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * ClassStudent<br>
 * 班级和学生关系表
 */
@XStreamAlias("ClassStudent")
public class ClassStudent extends CIFDataEntity {

    /**
     * Written as an attribute of the ClassStudent element, not as a child element.
     */
    @XStreamAsAttribute
    private String id;//主键
    private String eclassId;//班级ID
    private String studentId;//学生ID

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEclassId() {
        return eclassId;
    }

    public void setEclassId(String eclassId) {
        this.eclassId = eclassId;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }
}
