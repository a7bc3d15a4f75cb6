/*
 * Checks the XML mapping of entities and CIF messages. ParseDataObject turns entity elements into
 * their annotated classes, accepts an extra user class under a new alias, and refuses an alias
 * that is already taken. CIF_Message.toXml followed by fromXML must keep message ids, query object
 * names, ack and error fields and the ping type. Response data is kept as raw XML, which the
 * entity helper can parse again.
 */
package com.talnolix.cif.core.objects;

import com.talnolix.cif.core.objects.data.CIFDataEntity;
import com.talnolix.cif.core.objects.data.SchoolTerm;
import com.talnolix.cif.core.objects.data.Student;
import com.talnolix.cif.core.objects.message.CIF_Message;
import com.talnolix.cif.core.objects.message.ack.CIF_Ack;
import com.talnolix.cif.core.objects.message.common.CIF_Error;
import com.talnolix.cif.core.objects.message.common.CIF_Status;
import com.talnolix.cif.core.objects.message.request.CIF_Request;
import com.talnolix.cif.core.objects.message.response.CIF_ObjectData;
import com.talnolix.cif.core.objects.message.response.CIF_Response;
import com.talnolix.cif.core.objects.message.systemControl.CIF_SystemControl;
import com.talnolix.cif.operation.QueryUtils.Query;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.*;

/**
 * Job 10: entity XML parses to the right classes, a user's own class can be added, and CIF messages round-trip.
 */
public class DataObjectsTest {

    /**
     * A user class that the parser knows only after addDataObjectClass: the alias maps <Homework>
     * to it, id is read from an attribute and title from a child element.
     */
    @XStreamAlias("Homework")
    public static class Homework extends CIFDataEntity {
        @XStreamAsAttribute
        private String id;
        private String title;
    }

    @Test
    public void entitiesParseToTheirClasses() {
        ParseDataObject parser = new ParseDataObject();
        // Two sibling elements with no wrapper give a two-item list in document order, so index 1
        // is s2.
        List<CIFDataEntity> students = parser.multiObjectsFromXml("<Student id=\"s1\"/><Student id=\"s2\"/>");
        assertEquals(2, students.size());
        assertEquals("s2", ((Student) students.get(1)).getId());

        // objectFromXml returns the type of the assignment; the num child becomes Integer 1, and
        // the name text keeps its non-ASCII characters.
        SchoolTerm term = parser.objectFromXml("<SchoolTerm id=\"t1\"><name>2015上学期</name><num>1</num></SchoolTerm>");
        assertEquals("2015上学期", term.getName());
        assertEquals(Integer.valueOf(1), term.getNum());

        List<CIFDataEntity> list = CIFDataEntity.getCIFDataEntityListFromXML("<Student id=\"a\"/><Student id=\"b\"/>");
        assertEquals(2, list.size());
        assertTrue(list.get(0) instanceof Student);
        assertEquals("Student", list.get(0).getObjectSimpleName());
    }

    @Test
    public void userEntityClassCanBeAddedOnce() {
        ParseDataObject parser = new ParseDataObject();
        parser.addDataObjectClass(Homework.class);
        Homework homework = parser.objectFromXml("<Homework id=\"h1\"><title>Essay</title></Homework>");
        assertEquals("Essay", homework.title);
        try {
            // Student is already registered, so a second class under that alias raises
            // IllegalArgumentException.
            parser.addDataObjectClass("Student", Homework.class);
            fail("an alias registered twice must be refused");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void messagesRoundTrip() {
        CIF_Message message = new CIF_Message();
        CIF_Request request = new CIF_Request("agentA");
        request.setCIF_Query(new Query("Student").toCifQueryMessage());
        message.setCIF_Request(request);
        // Serializes and parses back; the request's generated message id must come back through
        // getMessageHeader.
        CIF_Message parsed = CIF_Message.fromXML(message.toXml());
        assertEquals("Student", parsed.getCIF_Request().getCIF_Query().getCIF_QueryObject().getObjectName());
        assertEquals(request.getCIF_Header().getCIF_MsgId(), parsed.getMessageHeader().getCIF_MsgId());

        CIF_Ack ack = new CIF_Ack("ZIS");
        ack.setCIF_OriginalMsgId("m1");
        ack.setCIF_Status(new CIF_Status(0));
        CIF_Error error = new CIF_Error();
        error.setCIF_Category(8);
        error.setCIF_Desc("zone asleep");
        ack.setCIF_Error(error);
        message = new CIF_Message();
        message.setCIF_Ack(ack);
        // The ack has status 0 and error category 8, and the category is compared as an int after
        // the round trip.
        parsed = CIF_Message.fromXML(message.toXml());
        assertEquals("m1", parsed.getCIF_Ack().getCIF_OriginalMsgId());
        assertEquals(8, parsed.getCIF_Ack().getCIF_Error().getCIF_Category());

        message = new CIF_Message();
        message.setCIF_SystemControl(CIF_SystemControl.createMsgPing("agentA"));
        parsed = CIF_Message.fromXML(message.toXml());
        assertEquals(message.getMessageEnumType(), parsed.getMessageEnumType());
        assertNotNull(parsed.getCIF_SystemControl().getCIF_SystemControlData().getCIF_Ping());
    }

    @Test
    public void responseDataWithoutObjectNameIsKeptRaw() {
        CIF_Response response = new CIF_Response("agentA");
        // Object data with nothing in it comes back as an empty raw string.
        response.setCIF_ObjectData(new CIF_ObjectData());
        CIF_Message message = new CIF_Message();
        message.setCIF_Response(response);
        CIF_Message parsed = CIF_Message.fromXML(message.toXml());
        assertEquals("", parsed.getCIF_Response().getCIF_ObjectData().getResponseDataXMLString());

        Student student = new Student();
        student.setId("s1");
        // The message already holds this response, so the added student shows up in the next
        // toXml, and its raw XML parses back to s1.
        response.getCIF_ObjectData().addData(student);
        parsed = CIF_Message.fromXML(message.toXml());
        assertEquals(response.getCIF_Header().getCIF_MsgId(), parsed.getMessageHeader().getCIF_MsgId());
        String data = parsed.getCIF_Response().getCIF_ObjectData().getResponseDataXMLString();
        assertEquals("s1", ((Student) CIFDataEntity.getCIFDataEntityListFromXML(data).get(0)).getId());
    }
}
