/*
 * Handles a system-control message from ZIS that cancels requests it sent earlier. For each listed
 * message ID it removes the matching received request and queues a request-canceled notice for
 * listeners, then answers with a success ack. The ack is built from the received header before any
 * cancellation and is sent whether or not any ID matched.
 */
package com.talnolix.cif.operation.workingProcess.messageReceivingHandler;

import com.talnolix.cif.core.objects.message.ack.CIF_Ack;
import com.talnolix.cif.core.objects.message.systemControl.CIF_CancelRequests;
import com.talnolix.cif.core.objects.message.systemControl.SystemControlType;
import com.talnolix.cif.operation.listener.data.ListenedRequestCanceledMessage;
import com.talnolix.cif.operation.workingProcess.AgentRunTimeConTextInfo;
import com.talnolix.cif.operation.workingProcess.InputMessageProcessItem;
import com.talnolix.cif.operation.workingProcess.RequestReceiveItem;

import java.util.List;

/*=======================================
 * 处理 系统控制-->取消请求
 *=======================================*/
public final class ReceiveCancelRequestHandler extends ReceiveSystemControlHandler {
    private final static  SystemControlType _HandlingType=SystemControlType.CIF_CancelRequests;

    public ReceiveCancelRequestHandler(InputMessageProcessItem impiMessage, AgentRunTimeConTextInfo context) throws
        IllegalArgumentException {
        super(impiMessage, context);
    }
    // 返回本类可以处理的消息类型
    @Override
    public SystemControlType getHandlingSystemControlType(){
        return _HandlingType;
    }
    // 本类的消息处理过程
    @Override
    public void handling() throws Exception{
        List<String> processRecord=getInMessageProcessItem().getProcessRecord();
        // 当前的CIF_CancelRequests对象
        CIF_CancelRequests cifCancelRequests=getCifMessage().getCIF_SystemControl().getCIF_SystemControlData().getCIF_CancelRequests();
        //准备一个CIF_Ack消息对象
        CIF_Ack cifAck=getSuccessAck();
        if(processRecord!=null) processRecord.add("准备一个 CIF_Ack  消息。");
        // 步骤二：清除本地的请求
        if(cifCancelRequests.getCIF_RequestMsgIds()!=null){
            if(processRecord!=null) processRecord.add("清除在本地的请求。");
            step02(cifCancelRequests.getCIF_RequestMsgIds().getCIF_RequestMsgId());
        }
        // 返回应答
        sendCIFAck(cifAck);
        if(processRecord!=null) processRecord.add("向ZIS返回CIF_Ack应答。");
    }
    // 步骤二：逐个取消本地接收到的请求
    private void step02(List<String> requestMsgIds){
        // A null or empty list cancels nothing, and handling still sends the ack.
        if(requestMsgIds==null || requestMsgIds.size()==0) return;
        InputMessageProcessItem imp=getInMessageProcessItem();
        // 逐个取消
        for (String requestMsgId : requestMsgIds) {
            if (requestMsgId!=null) {
                // 在请求接收队列中查任务
                RequestReceiveItem item=getContext().saveRequestReceivedQueue.getByMsgId(requestMsgId);
                // The lookup matches against the message ID in each request's header, and unknown
                // IDs are skipped. A repeated ID finds nothing the second time because the first
                // pass already removed the request, so each request yields at most one notice.
                if (item!=null){
                    // 清除查询
                    getContext().saveRequestReceivedQueue.remove(item.getRequestId());
                    // 准备一个 请求被取消 消息，并放入监听队列中
                    ListenedRequestCanceledMessage requestCanceledMessage=new ListenedRequestCanceledMessage(item.getRequestId(),
                        imp.isEncrypt(),
                        imp.isSignature(),
                        imp.getMessageTimestamp());
                    // Only requests with a query object are queued (ReceiveRequestHandler), so the
                    // object name is always there.
                    requestCanceledMessage.setObjectName(item.getCifRequest().getCIF_Query().getCIF_QueryObject().getObjectName());
                    // The queued notice carries the canceled request's ID, but the encryption
                    // flag, signature flag and timestamp come from this cancel message rather than
                    // from the canceled request.
                    getContext().saveListenerQueue.put(requestCanceledMessage);
                }
            }
        }
    }
}
