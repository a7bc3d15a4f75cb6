/*
 * Runs two CIF agents against one ZIS to show a request/response round and an add event. agentA
 * answers Student requests with three fixed students and later publishes a fourth. agentB asks for
 * the id element of Student and prints any add event it gets. Both agents are configured and given
 * listeners before init, and the request is made only after both inits. The main thread then waits
 * for the event, pings, stops both agents and exits.
 */
package com.talnolix.cif.example;

import com.talnolix.cif.core.objects.data.CIFDataEntity;
import com.talnolix.cif.core.objects.data.Student;
import com.talnolix.cif.operation.AgentTemplateObject;
import com.talnolix.cif.operation.QueryUtils.Query;
import com.talnolix.cif.operation.listener.AgentListenerAdapter;
import com.talnolix.cif.operation.listener.data.ListenedRequestData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Two agents exchanging Student data through a running ZIS (the stand-in in stubs/ will do):
 * agentA answers requests and publishes, agentB requests and subscribes.
 * The ZIS URL is the first argument, tcp://127.0.0.1:61616 by default.
 */
public class TwoAgentsExample
{
    public static void main(String[] args) throws Exception
    {
        String url = args.length > 0 ? args[0] : "tcp://127.0.0.1:61616";

        // agentA provides and responds to Student and publishes its additions
        final AgentTemplateObject agentA = agent("agentA", url, "Student,,true,true,true,false,false,false,false");
        // The listener calls back into agentA, which is why agentA is declared final.
        agentA.addAgentListener(new AgentListenerAdapter<Student>()
        {
            @Override
            public void onRequestMessage(ListenedRequestData request)
            {
                System.out.println("agentA got a request for " + request.getQuery().getObjectName() + request.getQuery().getElements() + " from " + request.getCif_sourceId());
                List<CIFDataEntity> students = new ArrayList<CIFDataEntity>();
                for (String id : new String[] { "s1", "s2", "s3" })
                {
                    students.add(student(id));
                }
                // Answers under the request's own id with the students s1, s2 and s3 built above;
                // agentB's requestData below should receive exactly these.
                agentA.getAgent().response(request.getRequestId(), students, false, 10000);
            }
        });

        // agentB requests Student and subscribes to its events
        final CountDownLatch eventReceived = new CountDownLatch(1);
        AgentTemplateObject agentB = agent("agentB", url, "Student,,false,false,false,false,false,true,true");
        agentB.addAgentListener(new AgentListenerAdapter<Student>()
        {
            @Override
            public void onAddEvent(String objectName, List<Student> data, String context)
            {
                System.out.println("agentB got an add event: " + objectName + " " + ids(data) + " in context " + context);
                // Releases the main thread waiting on the latch; a count of one means the first
                // add event is enough.
                eventReceived.countDown();
            }
        });

        agentA.init();
        agentB.init();
        System.out.println("both agents registered and provisioned");

        Query query = new Query("Student");
        query.addElement("id");
        // Returns agentA's answer; with agentA's listener above, ids prints it as [s1, s2, s3].
        List<Student> students = agentB.requestData(query, null);
        System.out.println("agentB received students " + ids(students));

        agentA.publishInsertEvent(null, student("s4"));
        // Waits at most ten seconds for agentB's add event; the boolean result is ignored, so the
        // run goes on whether or not the event came.
        eventReceived.await(10, TimeUnit.SECONDS);

        System.out.println("agentA ping: " + agentA.getAgent().ping(5000) + ", agentB ping: " + agentB.getAgent().ping(5000));
        agentA.stop();
        agentB.stop();
        System.out.println("both agents stopped");
        // Ends the JVM whatever threads the agents may still hold.
        System.exit(0);
    }

    /**
     * Builds an unstarted agent whose id is also its password and the base name of its files, so
     * agentX needs agentX.crt and agentX.key; the provision string becomes a one-element list.
     */
    private static AgentTemplateObject agent(String id, String url, String provision)
    {
        AgentTemplateObject agent = new AgentTemplateObject();
        agent.setAgentId(id);
        agent.setAgentPassword(id);
        agent.setCertFilename(id + ".crt");
        agent.setPrivateKeyFileName(id + ".key");
        agent.setZisServerUrl(url);
        agent.setTimeout(10);
        agent.setResponseDataTimeout(10);
        agent.setProvisions(Arrays.asList(provision));
        return agent;
    }

    private static Student student(String id)
    {
        Student student = new Student();
        student.setId(id);
        return student;
    }

    /**
     * Turns students into their ids in list order, e.g. [s1, s2, s3].
     */
    private static String ids(List<Student> students)
    {
        List<String> ids = new ArrayList<String>();
        for (Student student : students)
        {
            ids.add(student.getId());
        }
        return ids.toString();
    }
}
