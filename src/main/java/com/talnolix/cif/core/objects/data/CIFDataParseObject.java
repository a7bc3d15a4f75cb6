/*
 * Wrapper that XStream fills when several entity elements are parsed together under one
 * CIFDataParseObject root. Each element name feeds its own list, and getDataList then picks a
 * single list and widens it to List<CIFDataEntity>. getDataClass reports which entity type was
 * found, using its own fixed order of checks.
 */
package com.talnolix.cif.core.objects.data;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

/**
 * CIDataParseObject<br>
 * This class is used to construct the List of CIFDataEntity object.
 * It is useful when read whole data directly.
 *
 */
@XStreamAlias("CIFDataParseObject")
@Deprecated
public final class CIFDataParseObject extends CIFDataObject{
    /**
     * Implicit list: each Course element directly under the root becomes one item, with no
     * wrapping element. When no such element appears the field stays null, which the null checks
     * below rely on.
     */
    @XStreamImplicit(itemFieldName = "Course")
    private  List<Course> Course;
    @XStreamImplicit(itemFieldName = "Department")
    private  List<Department> Department;
    @XStreamImplicit(itemFieldName = "DepartmentUser")
    private List<DepartmentUser> DepartmentUser;
    @XStreamImplicit(itemFieldName = "Grade")
    private  List<Grade> Grade;
    @XStreamImplicit(itemFieldName = "School")
    private  List<School> School;
    @XStreamImplicit(itemFieldName = "Student")
    private  List<Student> Student;
    @XStreamImplicit(itemFieldName = "Eclass")
    private  List<Eclass> Eclass;
    @XStreamImplicit(itemFieldName = "User")
    private  List<User> User;
    @XStreamImplicit(itemFieldName = "Teacher")
    private List<Teacher> Teacher;
    @XStreamImplicit(itemFieldName = "TeacherCourse")
    private List<TeacherCourse> TeacherCourse;
    @XStreamImplicit(itemFieldName = "ClassStudent")
    private List<ClassStudent> ClassStudent;
    @XStreamImplicit(itemFieldName = "KnowledgePoint")
    private List<KnowledgePoint> KnowledgePoint;
    @XStreamImplicit(itemFieldName = "SchoolTerm")
    private List<SchoolTerm> SchoolTerm;
    @XStreamImplicit(itemFieldName = "SchoolYear")
    private List<SchoolYear> SchoolYear;
    @XStreamImplicit(itemFieldName = "ExamProblem")
    private List<ExamProblem> ExamProblem;
    @XStreamImplicit(itemFieldName = "ResourceCatalog")
    private List<ResourceCatalog> ResourceCatalog;
    @XStreamImplicit(itemFieldName = "MediaResource")
    private List<MediaResource> MediaResource;
    @XStreamImplicit(itemFieldName = "StudentMark")
    private List<StudentMark> StudentMark;



    /**
     * to static object typed &lt;T&gt;,  for converting(upcasting) technology. <br>
     * @param source
     * @param <T> Any object which is extended the CIFEntityData
     * @return List of the CIDataEntity.
     */
    private static <T extends CIFDataEntity> List<CIFDataEntity> getDataList(List<T> source){
        // A fresh list is built so a List<T> can be returned as List<CIFDataEntity>.
        List<CIFDataEntity> rst = new ArrayList<>();
        // A null source gives an empty list, not null.
        if (source != null){
            for (T obj: source)
                rst.add(obj);
        }
        return rst;
    }

    /**
     * Convert instance of this object to a list of cif entity data.
     * It is used to pack the xml object constructed from xml.
     * @return list of the cif entity data  including all xml data object in XML file.
     */
    public List<CIFDataEntity> getDataList(){
        // Only the first non-null list in this order is returned: Course, User, Grade, Student,
        // School, Department, DepartmentUser, Eclass, Teacher, TeacherCourse, KnowledgePoint,
        // SchoolTerm, SchoolYear, ClassStudent, ExamProblem, ResourceCatalog, MediaResource,
        // StudentMark. For input with two Course and three User elements, the result holds only
        // the two Course objects.
        List<CIFDataEntity> rst = null;
        if (Course != null) {
            rst = getDataList(this.Course);
        }
        else if (this.User != null)
            rst =getDataList(this.User);
        else if (this.Grade != null)
            rst = getDataList(this.Grade);
        else if (this.Student != null)
            rst = getDataList(this.Student);
        else if (this.School != null)
            rst = getDataList(this.School);
        else if (this.Department != null)
            rst = getDataList(this.Department);
        else if (DepartmentUser != null)
            rst =getDataList(this.DepartmentUser);
        else if (this.Eclass != null)
            rst = getDataList(this.Eclass);
        else if (this.Teacher != null)
            rst = getDataList(this.Teacher);
        else if (this.TeacherCourse != null)
            rst = getDataList(this.TeacherCourse);
        else if (this.KnowledgePoint != null)
            rst = getDataList(this.KnowledgePoint);
        else if (this.SchoolTerm != null)
            rst = getDataList(this.SchoolTerm);
        else if (this.SchoolYear!= null)
            rst = getDataList(this.SchoolYear);
        else if (ClassStudent != null)
            rst = getDataList(this.ClassStudent);
        else if (ExamProblem != null)
            rst = getDataList(this.ExamProblem);
        else if (ResourceCatalog != null)
            rst = getDataList(this.ResourceCatalog);
        else if (MediaResource != null)
            rst = getDataList(this.MediaResource);
        else if (StudentMark != null)
            rst = getDataList(this.StudentMark);
        else
            rst = null;
        // Null when no entity element was parsed.
        return rst;
    }

    /**
     * to determine the dataobject class.
     * @return the cif object class type.
     * @param <T> the cif object class type.
     */
    public <T extends CIFDataEntity> Class<T> getDataClass(){
        // This order puts Grade and Student ahead of User, so when both User and Grade elements
        // are present this returns Grade.class while getDataList returns the User list.
        Class<T> rst=null;
        if (Course != null)
            rst = (Class <T>)Course.class;
        else if (Grade != null)
            rst = (Class <T>)Grade.class;
        else if (Student != null)
            rst = (Class <T>)Student.class;
        else if (User != null)
            rst = (Class <T>)User.class;
        else if (School != null)
            rst = (Class <T>)School.class;
        else if (Department != null)
            rst = (Class <T>)Department.class;
        else if (DepartmentUser != null)
            rst = (Class <T>)DepartmentUser.class;
        else if (Eclass != null)
            rst = (Class <T>)Eclass.class;
        else if (Teacher != null)
            rst = (Class <T>)Teacher.class;
        else if (TeacherCourse != null)
            rst = (Class <T>)TeacherCourse.class;
        else if (ClassStudent != null)
            rst = (Class <T>)ClassStudent.class;
        else if (KnowledgePoint != null)
            rst = (Class <T>)KnowledgePoint.class;
        else if (SchoolTerm != null)
            rst = (Class <T>)SchoolTerm.class;
        else if (SchoolYear != null)
            rst = (Class <T>)SchoolYear.class;
        else if (ExamProblem != null)
            rst = (Class <T>)ExamProblem.class;
        else if (ResourceCatalog != null)
            rst = (Class <T>)ResourceCatalog.class;
        else if (MediaResource != null)
            rst = (Class <T>)MediaResource.class;
        else if (StudentMark != null)
            rst = (Class <T>)StudentMark.class;
        else
            rst = null;
        // Null when no list is set; the cast is unchecked, so the caller's T is not verified.
        return rst;
    }
}
