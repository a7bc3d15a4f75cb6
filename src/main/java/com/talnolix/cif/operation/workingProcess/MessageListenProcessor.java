/*
 * Body of the listener thread. It repeatedly takes one item from the context's listener queue and
 * calls the listener method that matches the item's runtime class, until it sees the context's
 * stop flag. A null poll sleeps briefly and retries. Exceptions from the listener are caught, so
 * one failing callback does not end the loop. With no listener registered, items are taken and
 * dropped with a warning, and items of an unknown class are logged as errors.
 */
package com.talnolix.cif.operation.workingProcess;

import com.talnolix.cif.operation.listener.AgentListener;
import com.talnolix.cif.operation.listener.data.ListenedEventData;
import com.talnolix.cif.operation.listener.data.ListenedRequestCanceledMessage;
import com.talnolix.cif.operation.listener.data.ListenedRequestData;
import com.talnolix.cif.operation.listener.data.ListenedResponseData;

import org.slf4j.Logger;

public class MessageListenProcessor implements Runnable {
    private AgentRunTimeConTextInfo _Context;
    private AgentListener _Listener;

    /**
     * The listener may be null; only the context is required.
     */
    public MessageListenProcessor(AgentRunTimeConTextInfo context, AgentListener listener) throws IllegalArgumentException {
        if (context == null) {
            throw new IllegalArgumentException("参数[上下文]为空异常。");
        }
        this._Context = context;
        this._Listener = listener;
    }

    public void run() {
        Logger logger = _Context.getLogger();
        if (logger != null && logger.isInfoEnabled()) {
            logger.info("监听线程启动...");
        }
        // Read once at startup, so a later change to the timeout does not affect a running thread.
        long waitMessageTimeout = this._Context.cifSystemInfo.getListenThreadWaitMessageTimeout();
        while (true) {
            // Read again on each pass, so a logger set through setLogger takes effect while the
            // thread runs.
            logger = _Context.getLogger();
            // Checked only between items, so a stop waits for the current poll and callback to
            // finish.
            if (this._Context.stopMessageAnalyseThread) {
                this.stop();
                if (logger != null && logger.isInfoEnabled()) {
                    logger.info("监听线程结束！");
                }
                return;
            }

            // A null result is treated as no item and leads to the short sleep below.
            Object listenMessage = this._Context.saveListenerQueue.get(waitMessageTimeout);
            if (listenMessage == null) {
                try {
                    // The 1 ms pause keeps the loop from spinning if the poll returns null at
                    // once.
                    Thread.sleep(1);
                } catch (Exception ex) {
                }
                continue;
            }
            if (this._Listener != null) {
                if (listenMessage instanceof ListenedEventData) {
                    if (logger != null && logger.isDebugEnabled()) {
                        logger.info("监听线程调用事件接口开始，");
                    }
                    // An exception is logged only when debug is enabled, and the loop then moves
                    // on to the next item.
                    try {
                        this._Listener.onEventMessage((ListenedEventData) listenMessage);
                    } catch (Exception ex) {
                        if (logger != null && logger.isDebugEnabled()) {
                            logger.info("监听线程调用事件接口出现异常：" + ex.getMessage());
                        }
                    }
                    if (logger != null && logger.isDebugEnabled()) {
                        logger.info("监听线程调用事件接口结束。");
                    }
                } else if (listenMessage instanceof ListenedRequestData) {
                    if (logger != null && logger.isDebugEnabled()) {
                        logger.info("监听线程调用请求接口开始，");
                    }
                    try {
                        this._Listener.onRequestMessage((ListenedRequestData) listenMessage);
                    } catch (Exception ex) {
                        if (logger != null && logger.isDebugEnabled()) {
                            logger.info("监听线程调用事件接口出现异常：" + ex.getMessage());
                        }
                    }
                    if (logger != null && logger.isDebugEnabled()) {
                        logger.info("监听线程调用请求接口结束。");
                    }
                } else if (listenMessage instanceof ListenedRequestCanceledMessage) {
                    if (logger != null && logger.isDebugEnabled()) {
                        logger.info("监听线程调用应答接口开始，");
                    }
                    try {
                        // Cancellation notices go to onRequestCanceledMessage, which
                        // AgentListenerAdapter leaves empty.
                        this._Listener.onRequestCanceledMessage((ListenedRequestCanceledMessage) listenMessage);
                    } catch (Exception ex){
                        if (logger != null && logger.isDebugEnabled()) {
                            logger.info("监听线程调用事件接口出现异常：" + ex.getMessage());
                        }
                    }
                    if (logger != null && logger.isDebugEnabled()) {
                        logger.info("监听线程调用应答接口结束。");
                    }
                } else if (listenMessage instanceof ListenedResponseData) {
                    if (logger != null && logger.isDebugEnabled()) {
                        logger.info("监听线程调用应答接口开始，");
                    }
                    try {
                        this._Listener.onResponseMessage((ListenedResponseData) listenMessage);
                    } catch (Exception ex) {
                        if (logger != null && logger.isDebugEnabled()) {
                            logger.info("监听线程调用事件接口出现异常：" + ex.getMessage());
                        }
                    }
                    if (logger != null && logger.isDebugEnabled()) {
                        logger.info("监听线程调用应答接口结束。");
                    }
                } else {
                    // Reached for any item that is not one of the four listened types; the item is
                    // dropped after logging.
                    if (logger != null && logger.isErrorEnabled()) {
                        logger.error("无法识别从消息监听队列中取出的消息类型。取出消息的类型为：" + listenMessage.getClass().getName());
                    }
                }
            } else {
                // Items are still taken from the queue when no listener is set, so they are lost
                // rather than kept for later.
                if (logger != null && logger.isWarnEnabled()) {
                    logger.warn("没有注册监听器，抛弃接收到的消息。取出消息的类型为：" + listenMessage.getClass().getName());
                }
            }
        }
    }

    private void stop() {

    }
}
