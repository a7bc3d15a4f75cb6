/*
 * Data entity for one school term, tied to a school year by schoolYearId. Dates stay as text, num
 * and weekQuantity are Integers, and status is one of the string codes declared below. XStream
 * fills the fields from XML child elements, except id, which comes from an attribute.
 */
package com.talnolix.cif.core.objects.data;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * SchoolTerm<br>
 * 年学期。 xml标签。
 */
@XStreamAlias("SchoolTerm")
public class SchoolTerm extends CIFDataEntity {
    /**
     * ID
     */
    @XStreamAsAttribute
    private String id;

    /**
     * 所属学年ID
     */
    private String schoolYearId;
    /**
     * 学期开始日期，如2015-9-1
     */
    private String startDate;
    /**
     * 学期结束日期
     */
    private String endDate;
    /**
     * 年级别-第二学期。如1,2
     */
    private Integer num;
    /**
     * 学期名称，如“2015上学期”
     */
    private String name;
    /**
     * 教学有效时间段开始日期
     */
    private String teachingStartDate;
    /**
     * 教学有效时间段结束日期
     */
    private String teachingEndDate;
    /**
     * 教学有效时间段周数
     */
    private Integer weekQuantity;
    /**
     * 状态#0：未启用，1：当前学期，2：历史
     */
    private String status;

    /**
     * Status codes for comparison with getStatus(); they are strings, so compare with equals, e.g.
     * a status of "1" equals STATUS_CURRI.
     */
    public static final String STATUS_NOT_START="0";
    public static final String STATUS_CURRI="1";
    public static final String STATUS_HISTORY="2";

    /**
     * Read from the id attribute of the SchoolTerm element.
     */
    public String getId() {
        return id;
    }

    public String getSchoolYearId() {
        return schoolYearId;
    }

    public void setSchoolYearId(String schoolYearId) {
        this.schoolYearId = schoolYearId;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    /**
     * Null when the num element is missing, since the type is Integer.
     */
    public Integer getNum() {
        return num;
    }

    public String getName() {
        return name;
    }

    public String getTeachingStartDate() {
        return teachingStartDate;
    }

    public String getTeachingEndDate() {
        return teachingEndDate;
    }

    /**
     * Also nullable; unboxing it without a check would throw a NullPointerException.
     */
    public Integer getWeekQuantity() {
        return weekQuantity;
    }

    public String getStatus() {
        return status;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTeachingStartDate(String teachingStartDate) {
        this.teachingStartDate = teachingStartDate;
    }

    public void setTeachingEndDate(String teachingEndDate) {
        this.teachingEndDate = teachingEndDate;
    }

    public void setWeekQuantity(Integer weekQuantity) {
        this.weekQuantity = weekQuantity;
    }

    /**
     * No check is made that the value is one of the STATUS constants.
     */
    public void setStatus(String status) {
        this.status = status;
    }
}
