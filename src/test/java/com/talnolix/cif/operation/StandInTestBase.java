package com.talnolix.cif.operation;

import com.talnolix.cif.stubs.ZisStandIn;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the ZIS stand-in (stubs/) once per test class on a free port, and builds agents on it
 * the way a user builds them. Agents made by a test are stopped after it.
 */
public abstract class StandInTestBase {
    /**
     * Shared by every test of a class. ZisStandIn forgets an agent only when that agent
     * unregisters, so what it learned in one test can still be there in the next.
     */
    protected static ZisStandIn zis;
    /**
     * JUnit makes a new instance for each test, so this list holds only the current test's agents.
     */
    private final List<AgentTemplateObject> agents = new ArrayList<AgentTemplateObject>();

    @BeforeClass
    public static void startStandIn() throws Exception {
        zis = ZisStandIn.start(0);
    }

    @AfterClass
    public static void stopStandIn() {
        zis.stop();
    }

    @After
    public void stopAgents() {
        for (AgentTemplateObject agent : agents) {
            agent.stop();
        }
    }

    /**
     * An agent with the key pair named by its id (agentA or agentB), pointed at the stand-in,
     * with provision lines of 9 fields; init() is left to the test.
     */
    protected AgentTemplateObject agent(String id, String... provisions) {
        return agent(new AgentTemplateObject(), id, provisions);
    }

    /** The same, for an agent object the test made itself. */
    protected AgentTemplateObject agent(AgentTemplateObject agent, String id, String... provisions) {
        agent.setAgentId(id);
        agent.setAgentPassword(id);
        agent.setCertFilename(id + ".crt");
        agent.setPrivateKeyFileName(id + ".key");
        agent.setZisServerUrl(zis.getUrl());
        agent.setTimeout(10);
        agent.setResponseDataTimeout(10);
        agent.setProvisions(Arrays.asList(provisions));
        agents.add(agent);
        return agent;
    }
}
