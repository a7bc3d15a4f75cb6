package com.talnolix.cif.stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talnolix.cif.operation.AgentHelper;
import com.talnolix.cif.operation.AgentTemplateObject;

import java.security.cert.Certificate;
import java.util.Arrays;

import org.junit.Test;

/**
 * The ZIS stand-in (stubs/) started in-process on a free port: an agent configured as a user
 * configures one gets the stand-in's certificate from Agent.getZISCertificate.
 */
public class ZisStandInTest
{
    @Test(timeout = 60000)
    public void agentGetsTheStandInsCertificate() throws Exception
    {
        ZisStandIn zis = ZisStandIn.start(0);
        AgentTemplateObject agent = new AgentTemplateObject();
        try
        {
            assertTrue(zis.getUrl(), zis.getUrl().startsWith("tcp://127.0.0.1:"));
            agent.setAgentId("agentA");
            agent.setAgentPassword("agentA");
            agent.setCertFilename("agentA.crt");
            agent.setPrivateKeyFileName("agentA.key");
            agent.setZisServerUrl(zis.getUrl());
            agent.setTimeout(10);
            agent.setProvisions(Arrays.asList("Student,,true,true,false,false,false,false,false"));
            agent.init();

            Certificate cert = agent.getAgent().getZISCertificate(5000);
            assertEquals(AgentHelper.readCertificateFromFile("zis.crt"), cert);
        }
        finally
        {
            agent.stop();
            zis.stop();
        }
    }
}
