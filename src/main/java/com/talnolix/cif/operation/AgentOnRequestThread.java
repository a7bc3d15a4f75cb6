/*
 * Worker thread that drains one agent's queue of request items, polling about once a second. Each
 * loop runs at most one item and logs any exception it throws. It then checks whether it has been
 * told to stop, and otherwise sleeps. processing and the queue together let hasTasks report
 * whether the thread is idle.
 */
package com.talnolix.cif.operation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AgentOnRequestThread extends Thread {
    private Logger logger = LoggerFactory.getLogger(AgentOnRequestThread.class);
    private String msgSourceAgentId;
    private List<AgentOnRequestItem> agentOnRequestQueue = Collections.synchronizedList(new ArrayList<AgentOnRequestItem>());
    private volatile boolean processing = false;
    private volatile boolean isInterrupt = false;

    public AgentOnRequestThread(String msgSourceAgentId) {
        super(AgentOnRequestThread.class.getSimpleName() + "-" + msgSourceAgentId);
        this.msgSourceAgentId = msgSourceAgentId;
    }

    @Override
    public void run() {

        while (true) {
            // Only one item is taken per loop, and a one-second sleep follows, so a backlog of
            // five items takes about five seconds to drain.
            if (this.agentOnRequestQueue.size() > 0) {
                this.processing = true;
                AgentOnRequestItem agentOnRequestItem = this.agentOnRequestQueue.remove(0);
                try {
                    agentOnRequestItem.onRequest();
                } catch (Exception ex) {
                    logger.error("针对代理[" + this.msgSourceAgentId + "]响应请求出现异常：" + ex.getMessage(), ex);
                }
                this.processing = false;
            }
            // The stop flag is checked only after the current item finishes, so a stop request
            // never cuts off a running item; any items still queued are left unrun.
            if (this.isInterrupt) {
                logger.info("针对代理[" + this.msgSourceAgentId + "]响应请求线程空闲退出！");
                return;
            }
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                logger.info("针对代理[" + this.msgSourceAgentId + "]响应请求线程空闲退出！");
                return;
            }
        }
    }

    @Override
    public void interrupt() {
        // The flag is set before the interrupt, so run() exits even if code inside onRequest
        // clears the thread's interrupt status.
        this.isInterrupt = true;
        super.interrupt();
    }

    public void add(AgentOnRequestItem dataItem) {
        this.agentOnRequestQueue.add(dataItem);
    }

    public boolean hasTasks() {
        // The queue is read before the flag: run() sets processing before it takes an item.
        if (this.agentOnRequestQueue.size() > 0)
            return true;
        return this.processing;
    }

}
