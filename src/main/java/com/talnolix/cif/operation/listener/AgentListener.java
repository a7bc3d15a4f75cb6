/*
 * Callback contract through which received messages reach application code, with one method per
 * message kind. Event and response data are typed by the entity parameter, while request and
 * cancellation data are not. MessageListenProcessor chooses which method to call from the runtime
 * class of each item it takes from the listener queue.
 */
package com.talnolix.cif.operation.listener;

import com.talnolix.cif.core.objects.data.CIFDataEntity;
import com.talnolix.cif.operation.listener.data.ListenedEventData;
import com.talnolix.cif.operation.listener.data.ListenedRequestCanceledMessage;
import com.talnolix.cif.operation.listener.data.ListenedRequestData;
import com.talnolix.cif.operation.listener.data.ListenedResponseData;

/**
 * 代理监听器接口
 *
 * @param <T> 数据类型，CIFDataEntity或其派生类，代表本次监听到的数据的数据类型。
 */
public interface AgentListener<T extends CIFDataEntity> {
    /**
     * 消息监听器事件通知数据调用。
     *
     * @param eventData 事件通知数据。
     */
    void onEventMessage(ListenedEventData<T> eventData);

    /**
     * 消息监听器请求数据调用。
     *
     * @param requestData 请求数据。
     */
    void onRequestMessage(ListenedRequestData requestData);

    /**
     * 消息监听器响应数据调用。
     *
     * @param responseData 应答数据。
     */
    void onResponseMessage(ListenedResponseData<T> responseData);

    /**
     * Called for a request cancellation notice, which carries the request id and an object name
     * that may be null.
     */
    void onRequestCanceledMessage(ListenedRequestCanceledMessage requestCanceledData);
}
