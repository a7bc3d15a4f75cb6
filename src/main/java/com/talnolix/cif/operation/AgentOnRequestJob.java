/*
 * Keeps one worker thread per source agent ID, so requests from the same agent run one at a time
 * in arrival order while different agents run in parallel. The single instance registers cleanIdle
 * with TaskEngine to stop and drop threads whose queue is empty and that are not running an item.
 * A later add for that ID starts a new thread.
 */
package com.talnolix.cif.operation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

public class AgentOnRequestJob {
    private static AgentOnRequestJob instance = new AgentOnRequestJob();
    private Map<String, AgentOnRequestThread> agentOnRequestThreadMap = new HashMap<String, AgentOnRequestThread>();

    public static AgentOnRequestJob getInstance() {
        return instance;
    }

    private AgentOnRequestJob() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                cleanIdle();
            }
        };
        TaskEngine.getInstance().schedule(task, 60000L, 60000L);
    }

    /**
     * Synchronized together with cleanIdle, so a thread cannot be removed between the map lookup
     * and the enqueue.
     */
    public synchronized void add(AgentOnRequestItem requestItem) {
        String msgSourceAgentId = requestItem.getMsgSourceAgentId();
        if (!this.agentOnRequestThreadMap.containsKey(msgSourceAgentId)) {
            AgentOnRequestThread onRequestThread = new AgentOnRequestThread(msgSourceAgentId);
            this.agentOnRequestThreadMap.put(msgSourceAgentId, onRequestThread);
            onRequestThread.start();
        }
        this.agentOnRequestThreadMap.get(msgSourceAgentId).add(requestItem);
    }

    private synchronized void cleanIdle() {
        // The keys are copied first so entries can be removed during the loop without a
        // ConcurrentModificationException.
        List<String> msgSourceAgentIds = new ArrayList<String>(this.agentOnRequestThreadMap.keySet());
        for (String msgSourceAgentId : msgSourceAgentIds) {
            AgentOnRequestThread onRequestThread = this.agentOnRequestThreadMap.get(msgSourceAgentId);
            if (onRequestThread.hasTasks())
                continue;
            this.agentOnRequestThreadMap.remove(msgSourceAgentId);
            onRequestThread.interrupt();
            onRequestThread = null;
        }
    }

}
