package com.talnolix.cif.core.objects;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.talnolix.cif.core.objects.data.CIFDataEntity;
import com.talnolix.cif.core.objects.data.ClassStudent;
import com.talnolix.cif.core.objects.data.Course;
import com.talnolix.cif.core.objects.data.Department;
import com.talnolix.cif.core.objects.data.DepartmentUser;
import com.talnolix.cif.core.objects.data.Eclass;
import com.talnolix.cif.core.objects.data.ExamProblem;
import com.talnolix.cif.core.objects.data.Grade;
import com.talnolix.cif.core.objects.data.KnowledgePoint;
import com.talnolix.cif.core.objects.data.MediaResource;
import com.talnolix.cif.core.objects.data.ResourceCatalog;
import com.talnolix.cif.core.objects.data.School;
import com.talnolix.cif.core.objects.data.SchoolTerm;
import com.talnolix.cif.core.objects.data.SchoolYear;
import com.talnolix.cif.core.objects.data.Student;
import com.talnolix.cif.core.objects.data.StudentMark;
import com.talnolix.cif.core.objects.data.Teacher;
import com.talnolix.cif.core.objects.data.TeacherCourse;
import com.talnolix.cif.core.objects.data.User;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 *
 * This class adds the ability to Xstream to parse and emit business objects with an alias Object name.
 *
 * <p>This class is thread safe.</p>
 *
 */
public class ParseDataObject {

    private final XStream xs = new XStream();
    /**
     * Records each registered element name, so a second registration under the same name can be
     * detected.
     */
    private final Map<String, Class<?>> alias = new ConcurrentHashMap<>();
    /**
     * Parsing takes the read lock, so many parses can run at once. Registration changes the
     * XStream configuration and takes the write lock, so it never runs during a parse.
     */
    private final ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();

    private final Lock readLock = readWriteLock.readLock();
    private final Lock writeLock = readWriteLock.writeLock();

    /**
     * Registers the built-in entity classes under their annotation names. Registering any of these
     * names again throws IllegalArgumentException.
     */
    public ParseDataObject() {
        addDataObjectClass(Course.class);
        addDataObjectClass(Department.class);
        addDataObjectClass(DepartmentUser.class);
        addDataObjectClass(Eclass.class);
        addDataObjectClass(Grade.class);
        addDataObjectClass(School.class);
        addDataObjectClass(Student.class);
        addDataObjectClass(Teacher.class);
        addDataObjectClass(TeacherCourse.class);
        addDataObjectClass(User.class);
        addDataObjectClass(ClassStudent.class);
        addDataObjectClass(KnowledgePoint.class);

        addDataObjectClass(SchoolYear.class);
        addDataObjectClass(SchoolTerm.class);
        addDataObjectClass(ExamProblem.class);

        addDataObjectClass(ResourceCatalog.class);
        addDataObjectClass(MediaResource.class);

        addDataObjectClass(StudentMark.class);

    }

    /**
     * Adds an alias to a base business object class with the alias name for the parse and emit business logic.<br>
     *
     * <p>This method is a thread-safe method<p>
     *
     * @param objectName the alias name of the business object.
     * @param entityClass the base business object class.
     * @throws IllegalArgumentException if the alias arguments has been registered previously.
     */
    public void addDataObjectClass(String objectName, Class<? extends CIFDataEntity> entityClass) {
        writeLock.lock();

        try
        {
            // The duplicate check runs before anything is stored, so a rejected name leaves both
            // the map and the XStream configuration unchanged.
            if(alias.containsKey(objectName))
            {
                throw new IllegalArgumentException(objectName + " Object already aliased to " + alias.get(objectName).getCanonicalName() + ", cannot alias to " + entityClass.getCanonicalName());
            }

            alias.put(objectName, entityClass);

            // XStream creates only the types it has been allowed to create, so parsing can build
            // only the registered entity classes.
            xs.allowTypes(new Class[]{entityClass});
            // Reads the class's XStream annotations, such as attribute fields and implicit lists.
            xs.processAnnotations(entityClass);
            // Maps the element name to the class. Called with a name that differs from the
            // annotation, this adds a second name for the same class.
            xs.alias(objectName, entityClass);

        }
        finally
        {
            writeLock.unlock();
        }
    }

    /**
     * Parse a single business object from a String in the XML standard.
     * <p>This method is a thread-safe method<p>
     *
     * @param xml The XML document as a String.
     * @return The parsed business object typed by &lt;T&gt; .
     */
    public <T extends CIFDataEntity> T objectFromXml(String xml)
    {
        readLock.lock();

        try {
            // The cast is unchecked. If the root element is of a different registered type, the
            // ClassCastException is raised at the caller's assignment, not here.
            return (T)xs.fromXML(xml);
        }
        finally
        {
            readLock.unlock();
        }
    }

    /**
     * Parse a list of business object from a string in the XML standard.
     * <p>This method is a thread-safe method<p>
     *
     * @param xml The XML document as a String including the list of business objects.
     * @return The list of the parsed business object typed by &lt;T&gt; .
     */
    public <T extends CIFDataEntity> List<T> multiObjectsFromXml(String xml)
    {
        readLock.lock();

        try {
            // Several sibling elements become one list. For example, "<Course/><Course/>" is read
            // as "<list><Course/><Course/></list>" and gives two items, while an empty string
            // gives an empty list.
            return (List<T>)xs.fromXML("<list>" + xml + "</list>");
        }
        finally
        {
            readLock.unlock();
        }
    }

    /**
     * Adds an alias of a base class as the alias name of the parsed business object.
     * <p>This method is a thread-safe method<p>
     *
     * @param entityClass The base class to be added an alias.<br>
     *                    If the base entity class is not annotated with {@link XStreamAlias XStreamAlias},
     *                    it will add an alias of itself as the parsed business object name.<br>
     *                    Otherwise, the base <code>entityClass</code> will be added an alias
     *                    with the {@link XStreamAlias#value() XStreamAlias.vlaue()}.
     *
     * @throws IllegalArgumentException if the alias arguments has been registered previously.
     */
    public void addDataObjectClass(Class<? extends CIFDataEntity> entityClass) {
        // A class without the annotation registers under its simple name. A class named Foo
        // registers as "Foo".
        XStreamAlias annotation = entityClass.getAnnotation(XStreamAlias.class);
        addDataObjectClass((annotation == null ? entityClass.getSimpleName() : annotation.value()), entityClass);
    }

}
