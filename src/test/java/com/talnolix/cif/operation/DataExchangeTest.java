/*
 * Runs agentA and agentB, and in one test a third agent, against the ZisStandIn broker that
 * StandInTestBase starts, and checks requests, multi-packet and error answers, events and
 * cancellation between them. Each agent gets a Recorder that queues all that reaches its listener,
 * and each test takes items from that queue in arrival order with next(). A provider answers
 * requests through its Recorder's answer callback, which runs on the listener thread. JUnit 4 runs
 * this class's @After before StandInTestBase stops the agents, so answers still in progress can
 * finish first.
 */
package com.talnolix.cif.operation;

import com.talnolix.cif.core.objects.data.CIFDataEntity;
import com.talnolix.cif.core.objects.data.Student;
import com.talnolix.cif.operation.QueryUtils.ArithmeticOperator;
import com.talnolix.cif.operation.QueryUtils.LogicOperator;
import com.talnolix.cif.operation.QueryUtils.Query;
import com.talnolix.cif.operation.QueryUtils.QueryCondition;
import com.talnolix.cif.operation.QueryUtils.QueryConditionGroup;
import com.talnolix.cif.operation.QueryUtils.QueryConditions;
import com.talnolix.cif.operation.exception.AgentException;
import com.talnolix.cif.operation.exception.ResponseTimeoutException;
import com.talnolix.cif.operation.listener.AgentListenerAdapter;
import com.talnolix.cif.operation.listener.data.ListenedRequestCanceledMessage;
import com.talnolix.cif.operation.listener.data.ListenedRequestData;
import com.talnolix.cif.operation.listener.data.ListenedResponseData;
import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import static org.junit.Assert.*;

/**
 * Jobs 2-5 between two agents on the ZIS stand-in: agentA provides, responds to and publishes
 * Student in context SchoolA; agentB requests it and subscribes to it.
 */
public class DataExchangeTest extends StandInTestBase {

    /**
     * Every default provision line and every request here uses this one context, so a request is
     * routed only to an agent that listed Student in it.
     */
    private static final String CTX = "SchoolA";

    /** Keeps what reaches an agent's listener (events as "kind|object|context|ids"); answers requests with {@code answer}. */
    static class Recorder extends AgentListenerAdapter<Student> {
        final BlockingQueue<Object> got = new LinkedBlockingQueue<Object>();
        /**
         * Volatile because the test sets it after init() while listener threads read it; while
         * null, requests are only recorded.
         */
        volatile Consumer<ListenedRequestData> answer;
        /**
         * Number of answer callbacks running now; finishAnswers waits until it drops to zero.
         */
        final AtomicInteger answering = new AtomicInteger();

        public void onRequestMessage(ListenedRequestData request) {
            // The request is queued before answer runs, so inside answer got.size() already counts
            // it; the last test relies on this.
            got.add(request);
            if (answer != null) {
                answering.incrementAndGet();
                try {
                    answer.accept(request);
                } finally {
                    // Done in finally so a callback that throws, as in the last test, still lowers
                    // the count; otherwise finishAnswers would wait its full 10 s.
                    answering.decrementAndGet();
                }
            }
        }

        public void onResponseMessage(ListenedResponseData<Student> response) {
            got.add(response);
        }

        public void onRequestCanceledMessage(ListenedRequestCanceledMessage message) {
            got.add(message);
        }

        public void onAddEvent(String objectName, List<Student> data, String context) {
            // With students s1 and s2 this adds "add|Student|SchoolA|s1,s2,".
            got.add("add|" + objectName + "|" + context + "|" + ids(data));
        }

        public void onChangeEvent(String objectName, List<Student> data, String context) {
            got.add("change|" + objectName + "|" + context + "|" + ids(data));
        }

        public void onDeleteEvent(String objectName, List<Student> data, String context) {
            got.add("delete|" + objectName + "|" + context + "|" + ids(data));
        }

        Object next() throws InterruptedException {
            // poll gives null after 10 s with nothing queued, which the assert turns into a
            // failure well inside each test's 30 s timeout.
            Object item = got.poll(10, TimeUnit.SECONDS);
            assertNotNull("nothing reached the listener", item);
            return item;
        }
    }

    private final Recorder provider = new Recorder();
    private final Recorder requester = new Recorder();

    /**
     * Requests from one agent are answered on one thread for the whole JVM, so an answer still
     * waiting for its acknowledgement when the agents stop would hold up the next test's requests.
     */
    @After
    public void finishAnswers() throws InterruptedException {
        // Waits at most 100 × 100 ms = 10 s, then goes on even if an answer is still running.
        for (int i = 0; i < 100 && provider.answering.get() > 0; i++)
            Thread.sleep(100);
    }

    private AgentTemplateObject provider(String... lines) {
        // With no lines given, the default line for agentA is used; passing lines replaces it
        // completely.
        return started("agentA", provider, lines.length > 0 ? lines : new String[] { "Student," + CTX + ",true,true,true,true,true,false,false" });
    }

    private AgentTemplateObject requester(String... lines) {
        return started("agentB", requester, lines.length > 0 ? lines : new String[] { "Student," + CTX + ",false,false,false,false,false,true,true" });
    }

    private AgentTemplateObject started(String id, Recorder listener, String... lines) {
        // agent() already registers the agent for stopping after the test, and the listener is
        // added before init().
        AgentTemplateObject agent = agent(id, lines);
        agent.addAgentListener(listener);
        return agent.init();
    }

    static Student student(String id) {
        Student s = new Student();
        s.setId(id);
        return s;
    }

    static List<CIFDataEntity> students(String... ids) {
        // A student per id, in the given order; no ids gives an empty list.
        return Arrays.stream(ids).map(DataExchangeTest::student).collect(Collectors.toList());
    }

    static String ids(List<? extends CIFDataEntity> data) {
        // Each id is followed by a comma, so [s1, s3] gives "s1,s3," and an empty list gives "".
        // Every element must be a Student or the cast fails.
        return data.stream().map(e -> ((Student) e).getId() + ",").collect(Collectors.joining());
    }

    @Test(timeout = 30000)
    public void requestIsAnsweredInTwoPacketsTypedAndSelected() throws Exception {
        AgentTemplateObject a = provider();
        AgentTemplateObject b = requester();
        // Each request gets two packets: s1,s2 with the more-packets flag set (checked at 162),
        // then s3 as the last packet, asked for encrypted and signed. The second call's Boolean
        // result goes into the provider queue so the end of the test can count finished answers.
        provider.answer = r -> {
            a.getAgent().response(r.getRequestId(), students("s1", "s2"), true, 5000);
            provider.got.add(a.getAgent().response(r.getRequestId(), students("s3"), false, true, true, 5000));
        };
        Query query = new Query("Student");
        QueryConditions conditions = new QueryConditions(LogicOperator.And);
        conditions.addCondition(new QueryCondition("id", ArithmeticOperator.NE, "s2"));
        QueryConditionGroup group = new QueryConditionGroup(LogicOperator.Or);
        group.addConditions(conditions);
        query.setConditionGroup(group);

        // The NE condition only travels to the provider, which ignores it and sends s1,s2,s3; the
        // selector then drops s2, leaving "s1,s3,".
        List<Student> selected = b.requestData(query, CTX, (IObjectSelector<Student>) s -> !"s2".equals(s.getId()));
        assertEquals("s1,s3,", ids(selected));
        // The first request is the first item in the provider queue, since each request is queued
        // before its answer adds a Boolean.
        ListenedRequestData got = (ListenedRequestData) provider.next();
        assertEquals(CTX, got.getContext());
        assertEquals("agentB", got.getCif_sourceId());
        // Path: the group's first QueryConditions, then its first QueryCondition.
        QueryCondition condition = got.getQuery().getConditionGroup().getConditions().get(0).getCondition().get(0);
        assertEquals("Student|id|NE|s2", got.getQuery().getObjectName() + "|" + condition.getElement() + "|" + condition.getOperator() + "|" + condition.getValue());

        // A second request, answered again with s1,s2 then s3; the single student expected is s1.
        assertEquals("s1", b.<Student>requestSingleData("Student", CTX).getId());

        // requestNoWait returns the id at once; the packets then reach the requester's listener.
        // Items of other requests are skipped by comparing request ids.
        long id = b.requestNoWait(new Query("Student"), CTX);
        List<ListenedResponseData<?>> packets = new ArrayList<ListenedResponseData<?>>();
        while (packets.size() < 2) {
            Object item = requester.next();
            if (item instanceof ListenedResponseData && ((ListenedResponseData<?>) item).getRequestId() == id)
                packets.add((ListenedResponseData<?>) item);
        }
        // The second packet was asked for encrypted and signed, the first not.
        assertEquals("s1,s2,", ids(packets.get(0).getData()));
        // Only the first packet announces more packets.
        assertTrue(packets.get(0).isMorePacket());
        assertFalse(packets.get(0).isEncrypt() || packets.get(0).isSignature());
        assertEquals("s3,", ids(packets.get(1).getData()));
        assertTrue(packets.get(1).isEncrypt() && packets.get(1).isSignature());
        // Each answer ends when its last packet is acknowledged; the agents stop after all three.
        for (int done = 0; done < 3; )
            done += Boolean.TRUE.equals(provider.next()) ? 1 : 0;
    }

    @Test(timeout = 30000)
    public void errorOrEmptyLastPacketEndsTheRequestAtOnce() throws Exception {
        AgentTemplateObject a = provider();
        AgentTemplateObject b = requester();
        // Synchronized because remove runs on the provider's listener thread; the first request
        // gets the error and the second gets the empty last packet.
        List<String> answers = Collections.synchronizedList(new ArrayList<String>(Arrays.asList("error", "empty")));
        provider.answer = r -> {
            if (answers.remove(0).equals("error"))
                a.getAgent().responseWithError(r.getRequestId(), "no such student", 5000);
            else
                a.getAgent().response(r.getRequestId(), students(), false, 5000);
        };
        // responseWithError and an empty last packet each end the call long before its 8 s timeout.
        for (int i = 0; i < 2; i++) {
            long start = System.currentTimeMillis();
            // Both the error answer and the empty last packet make requestData return an empty
            // list, not throw.
            assertTrue(b.requestData(new Query("Student"), CTX, false, false, 5000, 8000).isEmpty());
            // 4000 ms is half the 8000 ms response timeout, so a call that waited for the timeout
            // fails here.
            assertTrue("took " + (System.currentTimeMillis() - start), System.currentTimeMillis() - start < 4000);
        }
    }

    @Test(timeout = 30000)
    public void answerThatComesBeforeRequestNoWaitReturnsIsCollectedAtOnce() throws Exception {
        AgentTemplateObject a = provider();
        // Set before agentB exists; agentA answers with one student as a last packet.
        provider.answer = r -> a.getAgent().response(r.getRequestId(), students("s1"), false, 5000);
        // requestNoWait returns only after the answer has reached agentB's listeners, as when the
        // calling thread resumes late.
        AgentTemplateObject b = agent(new AgentTemplateObject() {
            // requestData on this agent is expected to go through this override, so its response
            // is already delivered before requestData starts waiting.
            public long requestNoWait(Query query, String context, boolean isEncrypt, boolean isSignature, long timeout) throws IllegalAccessException {
                long id = super.requestNoWait(query, context, isEncrypt, isSignature, timeout);
                try {
                    // Takes the response from the requester queue while agentB's own call is still
                    // pending.
                    assertTrue(requester.next() instanceof ListenedResponseData);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                return id;
            }
        }, "agentB", "Student," + CTX + ",false,false,false,false,false,true,true");
        // Done by hand because the agent(object, ...) overload neither adds a listener nor calls
        // init().
        b.addAgentListener(requester);
        b.init();
        long start = System.currentTimeMillis();
        assertEquals("s1,", ids(b.requestData(new Query("Student"), CTX, false, false, 5000, 8000)));
        // Again under 4000 ms: an answer that came early must be found at once and not waited for
        // until the 8 s timeout.
        assertTrue("took " + (System.currentTimeMillis() - start), System.currentTimeMillis() - start < 4000);
    }

    @Test(timeout = 30000)
    public void eventsReachTheSubscriberOnly() throws Exception {
        AgentTemplateObject a = provider();
        requester();
        Recorder bystander = new Recorder();
        // A third agent, "other", with a provision line for Student in the same context; it must
        // receive none of the events below.
        started("other", bystander, "Student," + CTX + ",false,false,false,false,false,false,true");
        a.setDefaultContext(CTX);

        assertTrue(a.publishInsertEvent(CTX, student("s1")));
        assertEquals("add|Student|" + CTX + "|s1,", requester.next());
        assertTrue(a.publishChangeEvent(CTX, Arrays.asList(student("s1"), student("s2"))));
        assertEquals("change|Student|" + CTX + "|s1,s2,", requester.next());
        assertTrue(a.publishDeleteEventWithDefaultContext(student("s2")));
        assertEquals("delete|Student|" + CTX + "|s2,", requester.next());
        // Registered with a buffer too small for even one student, each goes in a message of its own.
        a.getAgent().getCifStateInfo().setRegisterMaxBufferSize(100);
        assertTrue(a.publishChangeEvent(CTX, Arrays.asList(student("s3"), student("s4"))));
        assertEquals("change|Student|" + CTX + "|s3,", requester.next());
        assertEquals("change|Student|" + CTX + "|s4,", requester.next());
        try {
            // Publishing an empty list throws AgentException, which the catch absorbs.
            a.publishInsertEvent(CTX, new ArrayList<Student>());
            fail("publishing no data must be refused");
        } catch (AgentException expected) {
        }
        // Checked last, so all three published changes had time to reach the bystander; poll gives
        // null after 1 s with nothing queued.
        assertNull(bystander.got.poll(1, TimeUnit.SECONDS));
    }

    @Test(timeout = 30000)
    public void cancelReachesTheAnsweringAgent() throws Exception {
        provider();
        AgentTemplateObject b = requester();
        // No answer callback is set, so the provider only records the request and the request
        // stays open to be canceled.
        long id = b.requestNoWait(new Query("Student"), CTX);
        ListenedRequestData received = (ListenedRequestData) provider.next();
        assertTrue(b.getAgent().cancelRequest(Collections.singletonList(id), true, 5000));
        ListenedRequestCanceledMessage canceled = (ListenedRequestCanceledMessage) provider.next();
        // The cancel carries the same request id as the request it ends.
        assertEquals(received.getRequestId(), canceled.getRequestId());
        assertEquals("Student", canceled.getObjectName());
    }

    @Test(timeout = 30000)
    public void unansweredRequestTimesOutAndTheNextIsAnswered() throws Exception {
        AgentTemplateObject a = provider();
        AgentTemplateObject b = requester();
        // The listener throws on the first request, which so goes unanswered; it answers the next.
        provider.answer = r -> {
            // On the first request got holds just that request; for the second it holds two, so
            // only the first goes unanswered.
            if (provider.got.size() == 1)
                throw new IllegalStateException("listener fault");
            a.getAgent().response(r.getRequestId(), students("s1"), false, 5000);
        };
        long start = System.currentTimeMillis();
        try {
            // Response timeout 1500 ms.
            b.requestData(new Query("Student"), CTX, false, false, 5000, 1500);
            fail("nobody answered");
        } catch (ResponseTimeoutException expected) {
        }
        long took = System.currentTimeMillis() - start;
        // At least the 1500 ms timeout, yet under the 5000 ms passed to the same call.
        assertTrue("took " + took, took >= 1500 && took < 5000);
        // This new request is answered, so the thrown first callback did not stop the provider's
        // listener.
        assertEquals("s1", b.<Student>requestSingleData("Student", CTX).getId());
    }
}
