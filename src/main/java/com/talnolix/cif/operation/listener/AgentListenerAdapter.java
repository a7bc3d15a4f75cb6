/*
 * Base listener that filters and splits incoming callbacks, so subclasses override only the narrow
 * hooks they need. An event passes only when no context is set or when the event's context
 * matches. A response passes only when a request id was given and it matches, and it is handed on
 * with a flag marking the final packet. Events are then routed by type to add, change or delete
 * hooks, and every hook does nothing by default.
 */
package com.talnolix.cif.operation.listener;

import com.talnolix.cif.core.objects.data.CIFDataEntity;
import com.talnolix.cif.operation.call.EventType;
import com.talnolix.cif.operation.listener.data.ListenedEventData;
import com.talnolix.cif.operation.listener.data.ListenedRequestCanceledMessage;
import com.talnolix.cif.operation.listener.data.ListenedRequestData;
import com.talnolix.cif.operation.listener.data.ListenedResponseData;

import java.util.List;

/**
 * 代理监听器默认实现。
 *
 * @param <T> 实体数据类型。
 */
public class AgentListenerAdapter<T extends CIFDataEntity> implements AgentListener<T> {
    /**
     * -1 means no request is tracked, and then every response is ignored.
     */
    protected long requestId = -1;
    /**
     * Null means no context filter, so events of every context are accepted.
     */
    protected String context = null;

    public AgentListenerAdapter(long requestId) {
        this.requestId = requestId;
    }

    public AgentListenerAdapter(long requestId, String context) {
        this.requestId = requestId;
        this.context = context;
    }

    public AgentListenerAdapter(String context) {
        this.context = context;
    }

    /**
     * Leaves requestId at -1 and context null, so events of any context are delivered but
     * responses never are.
     */
    public AgentListenerAdapter() {
    }

    @Override
    public void onRequestCanceledMessage(ListenedRequestCanceledMessage requestCanceledData) {
    }

    public void onEventMessage(ListenedEventData<T> eventData) {
        // With a context set, an event whose context is null or different is dropped; for example,
        // context "A" rejects an event for "B".
        if (this.context != null) {
            if (!this.context.equals(eventData.getContext())) {
                return;
            }
        }
        this.onEventData(eventData.getObjectName(), eventData.getData(), eventData.getEventType(), eventData.getContext());
    }

    public void onRequestMessage(ListenedRequestData requestData) {

    }

    public void onResponseMessage(ListenedResponseData<T> responseData) {
        if (this.requestId == -1) {
            return;
        }
        if (this.requestId == responseData.getRequestId()) {
            // isLast is the inverse of morePacket, so a response sent in three packets reaches
            // onResponseData three times, with true only on the third.
            this.onResponseData(responseData.getData(), !responseData.isMorePacket());
        }
    }

    public void onResponseData(List<T> data, boolean isLast) {

    }

    /**
     * An event type other than Insert, Change or Delete, including null, matches no branch and is
     * ignored.
     */
    public void onEventData(String objectName, List<T> data, EventType eventType, String context) {
        if (eventType == EventType.Insert) {
            this.onAddEvent(objectName, data, context);
        } else if (eventType == EventType.Change) {
            this.onChangeEvent(objectName, data, context);
        } else if (eventType == EventType.Delete) {
            this.onDeleteEvent(objectName, data, context);
        }
    }

    public void onAddEvent(String objectName, List<T> data, String context) {

    }

    public void onChangeEvent(String objectName, List<T> data, String context) {

    }

    public void onDeleteEvent(String objectName, List<T> data, String context) {

    }
}
