/*
 * Runs AgentTemplateObject against the ZIS from the base class, through its agent helper and zis
 * consumer counts. It checks that init registers and gets permissions, that bad setup is refused,
 * that stop and start leave one consumer per agent queue and one send thread, that a state file
 * lets a second agent skip registering, and that a given logger receives the agent's lines. One
 * test starts its own broker that can refuse connections, to check how an MQConnector listener
 * that cannot reconnect is reported. The 60-second timeouts turn a hang into a failure.
 */
package com.talnolix.cif.operation;

import com.talnolix.cif.core.exception.CIFException;
import com.talnolix.cif.core.transmission.ActiveMQ.impl.MQConnector;
import com.talnolix.cif.operation.exception.AgentException;
import org.apache.activemq.broker.BrokerFilter;
import org.apache.activemq.broker.BrokerPlugin;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.broker.ConnectionContext;
import org.apache.activemq.broker.TransportConnector;
import org.apache.activemq.command.ConnectionInfo;
import org.junit.Test;
import org.slf4j.Marker;
import org.slf4j.event.Level;
import org.slf4j.helpers.LegacyAbstractLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.*;

/**
 * Jobs 1, 9 and 12 through the ZIS stand-in: init, stop and restart, the state file and the logger.
 */
public class AgentLifecycleTest extends StandInTestBase {

    /**
     * Nine comma-separated fields with Student first; setProvisions refuses a line with any other
     * field count.
     */
    private static final String PROVIDER = "Student,,true,true,false,false,false,false,false";

    @Test(timeout = 60000)
    public void initRegistersProvisionsAndReadsZoneStatus() {
        AgentTemplateObject agent = agent("agentA", PROVIDER).init();
        assertTrue(agent.getAgent().isRegistered());
        assertTrue(agent.getAgent().isWakeup());
        assertTrue(agent.getAgent().getCifStateInfo().isZisWakeup());
        // Provide permission on Student, with a null context, is present once init returns.
        assertTrue(agent.getAgent().getCifStateInfo().isAccessControlPermission(ProvisionCategory.Provide, "Student", null));
    }

    @Test(timeout = 60000)
    public void badKeyFileAndBadProvisionLineAreRefused() {
        AgentTemplateObject agent = agent("agentA", PROVIDER);
        agent.setPrivateKeyFileName("missing.key");
        try {
            agent.init();
            fail("a missing key file must be refused");
        } catch (AgentException expected) {
        }
        try {
            // The field count is checked when the provisions are set, before any init.
            agent.setProvisions(Collections.singletonList("Student,,true,true"));
            fail("a provision line without 9 fields must be refused");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test(timeout = 60000)
    public void stopThenStartLeavesOneWorkingAgent() throws Exception {
        AgentTemplateObject agent = agent("agentA", PROVIDER).init();
        // Three stop/start rounds; each begins by pinging three times and finding exactly one
        // consumer on each of the agent's two queues.
        for (int round = 0; round < 3; round++) {
            for (int i = 0; i < 3; i++) {
                assertTrue("ping " + i + " in round " + round, agent.getAgent().ping(5000));
            }
            assertEquals(1, zis.consumerCount("Q.CIF.A.agentA"));
            assertEquals(1, zis.consumerCount("Q.CIF.E.agentA"));
            agent.stop();
            assertEquals(0, zis.consumerCount("Q.CIF.A.agentA"));
            assertEquals(0, zis.consumerCount("Q.CIF.E.agentA"));
            agent.start();
        }
        // The last round ends with start, so the agent is running; a single live send thread after
        // three restarts shows that restarts do not pile up send threads.
        assertEquals(1, threadsNamed(agent.getAgent().getCifEnvInfo().getSendThreadName()));
    }

    /**
     * Counts live threads with exactly this name in a snapshot of all threads.
     */
    private static int threadsNamed(String name) {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals(name) && thread.isAlive())
                count++;
        }
        return count;
    }

    @Test(timeout = 60000)
    public void stateFileIsSavedAndRestored() {
        // The state file sits at the root of the test class path; deleting it before the test and
        // in finally keeps runs independent.
        File file = new File(getClass().getResource("/").getPath(), "agentA-state.xml");
        file.delete();
        try {
            CapturingLogger firstLog = new CapturingLogger();
            AgentTemplateObject first = agent("agentA", PROVIDER);
            first.setLogger(firstLog);
            first.setAgentStateFilename("agentA-state.xml");
            first.init().stop();
            assertTrue(file.exists());
            assertTrue(firstLog.lines.contains("代理注册及申请权限成功！"));

            CapturingLogger secondLog = new CapturingLogger();
            AgentTemplateObject second = agent("agentA", PROVIDER);
            second.setLogger(secondLog);
            second.setAgentStateFilename("agentA-state.xml");
            second.init();
            // The second agent reads the state file the first one wrote, so it is registered and
            // can ping without logging the registration success line.
            assertFalse("a restored agent does not register again", secondLog.lines.contains("代理注册及申请权限成功！"));
            assertTrue(second.getAgent().isRegistered());
            assertTrue(second.getAgent().ping(5000));

            // init() again on the same object, once unregistered, saves the state file again.
            assertTrue(second.getAgent().unregister(5000));
            // With the agent unregistered and the file gone, init on the same object registers
            // again and writes the file anew.
            assertTrue(file.delete());
            second.init();
            assertTrue(file.exists());
        } finally {
            file.delete();
        }
    }

    @Test(timeout = 60000)
    public void givenLoggerReceivesTheAgentsLines() {
        CapturingLogger log = new CapturingLogger();
        AgentTemplateObject agent = agent("agentA", PROVIDER);
        agent.setLogger(log);
        agent.init();
        assertTrue(log.lines.toString(), log.lines.contains("调用 agent.start"));
        // getLogger returns the very instance passed in, not a wrapper.
        assertSame(log, agent.getAgent().getLogger());
    }

    @Test(timeout = 60000)
    public void refusedListenerConnectionEndsAndIsReported() throws Exception {
        // A broker of its own, which refuses connections once told to (as for revoked credentials).
        AtomicBoolean refuse = new AtomicBoolean();
        BrokerService broker = new BrokerService();
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.setUseShutdownHook(false);
        broker.setAdvisorySupport(false);
        // The filter throws on addConnection once refuse is set, so new connections fail while
        // those already open stay.
        broker.setPlugins(new BrokerPlugin[]{next -> new BrokerFilter(next) {
            public void addConnection(ConnectionContext context, ConnectionInfo info) throws Exception {
                if (refuse.get())
                    throw new SecurityException("refused");
                super.addConnection(context, info);
            }
        }});
        // Port 0 lets the system choose a free port, which is read back from the connector's URI
        // for the MQConnector.
        TransportConnector transport = broker.addConnector("tcp://127.0.0.1:0");
        broker.start();
        MQConnector mq = new MQConnector("tcp://127.0.0.1:" + transport.getConnectUri().getPort(), null, null);
        try {
            // This listener attaches while connections are still allowed.
            mq.setCifBytesMessageListener("Q.CIF.A.agentA", message -> { });
            refuse.set(true);
            // Reconnecting the listener is refused; close must still end.
            mq.getReceiver("Q.CIF.A.agentA").close();
            try {
                // With connections refused the listener cannot attach, and this must surface as a
                // CIFException.
                mq.setCifBytesMessageListener("Q.CIF.A.agentA", message -> { });
                fail("a listener left unattached must be reported");
            } catch (CIFException expected) {
            }
        } finally {
            mq.close();
            broker.stop();
        }
    }

    /** A logger that keeps every line it is given. */
    static class CapturingLogger extends LegacyAbstractLogger {
        /**
         * Synchronized because agent threads may log while the test reads the list.
         */
        final List<String> lines = Collections.synchronizedList(new ArrayList<String>());

        /**
         * Trace and debug are off, so only info, warn and error calls reach the handler.
         */
        public boolean isTraceEnabled() { return false; }
        public boolean isDebugEnabled() { return false; }
        public boolean isInfoEnabled() { return true; }
        public boolean isWarnEnabled() { return true; }
        public boolean isErrorEnabled() { return true; }

        protected String getFullyQualifiedCallerName() { return null; }

        /**
         * Keeps the message pattern as given, without filling in arguments, so tests match the
         * exact text the agent passes.
         */
        protected void handleNormalizedLoggingCall(Level level, Marker marker, String msg, Object[] arguments, Throwable throwable) {
            lines.add(msg);
        }
    }
}
