/*
 * Handles acknowledgements from ZIS. It checks that the ack answers a message this agent sent,
 * claims the waiting call registered under the original message ID, attaches the ack to it and
 * passes the call to the call queue. Each step appends a line to the incoming message's process
 * record, and a failed check returns early without throwing.
 */
package com.talnolix.cif.operation.workingProcess.messageReceivingHandler;

import com.talnolix.cif.core.objects.message.CIFMessageType;
import com.talnolix.cif.core.objects.message.ack.CIF_Ack;
import com.talnolix.cif.operation.call.CallProcessItem;
import com.talnolix.cif.operation.workingProcess.AgentRunTimeConTextInfo;
import com.talnolix.cif.operation.workingProcess.InputMessageProcessItem;

import java.util.List;

import org.slf4j.Logger;

public final class ReceiveAckHandler extends MessageReceivingHandlerBaseObject {
    /**
     * Static, so it is already set when the base constructor calls getHandlingMessageType.
     */
    private final static  CIFMessageType _HandlingType=CIFMessageType.CIF_Ack;
    public ReceiveAckHandler(InputMessageProcessItem impiMessage,
                             AgentRunTimeConTextInfo context) throws
            IllegalArgumentException {
        super(impiMessage,context);
    }
    // 返回本类可以处理的消息类型
    @Override
    public CIFMessageType getHandlingMessageType(){
        return _HandlingType;
    }
    // 本类的消息处理过程
    @Override
    public void handling() throws Exception{
        AgentRunTimeConTextInfo context=getContext();
        Logger logger=context.getLogger();
        List<String> processRecord=getInMessageProcessItem().getProcessRecord();
        // 接收到的应答消息
        CIF_Ack cifAck=getCifMessage().getCIF_Ack();
        String CIFOriginalSourceId=cifAck.getCIF_OriginalSourceId();
        // Source IDs are compared after both sides are trimmed and upper-cased, so " agent01 "
        // matches "AGENT01". The message ID below is only trimmed, so its case must match exactly.
        CIFOriginalSourceId=CIFOriginalSourceId==null?null:CIFOriginalSourceId.trim().toUpperCase();
        String CIFOriginalMsgId=cifAck.getCIF_OriginalMsgId();
        CIFOriginalMsgId=CIFOriginalMsgId==null?null:CIFOriginalMsgId.trim();
        // 本AGENT的ID
        String localAgentID=context.cifAgentStateInfo.getAgentID();
        localAgentID=localAgentID==null?null:localAgentID.trim().toUpperCase();
        // 如果CIF_OriginalSourceId与本地CIF_SourceId不相同时，不处理
        if(localAgentID != null && CIFOriginalSourceId !=null && localAgentID.equals(CIFOriginalSourceId)){
            processRecord.add("\r\n检查CIF_OriginalSourceId是否是本Agent?结果：相同。");
        }else{
            if(logger!=null && logger.isWarnEnabled()){
                logger.warn("接收处理CIF_Ack消息，CIF_OriginalSourceId与本Agent的ID不同。");
            }
            processRecord.add("检查CIF_OriginalSourceId是否是本Agent?结果：不同。");
            return;
        }
        // 检查CIF_OriginalMsgId的对应消息是否存在?
        CallProcessItem task=context.saveWaitQueue.get(CIFOriginalMsgId);
        // saveWaitQueue.get removes the entry, so a second ack for the same message finds no task;
        // a null message ID also yields null.
        if(task==null) {
            if(logger!=null && logger.isWarnEnabled()){
                logger.warn("接收处理CIF_Ack消息，本地没有CIF_OriginalMsgId对应的消息。");
            }
            processRecord.add("检查是否有CIF_OriginalMsgId对应的消息？结果：无。");
            return;
        }
        processRecord.add("检查是否有CIF_OriginalMsgId对应的消息？结果：有。  原消息对应类型："+task.getCallType());
        // The ack is attached before the task is handed to saveCallQueue, so whatever takes the
        // task from there finds the reply.
        task.setWaitCifMessage(getCifMessage());
        // 唤醒任务
        context.saveCallQueue.setCallData(task);
        processRecord.add("处理过程结束。");
    }
}
