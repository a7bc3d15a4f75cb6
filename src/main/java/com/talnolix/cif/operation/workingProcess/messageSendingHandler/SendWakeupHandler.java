/*
 * Sends a wakeup system-control message for the agent and turns the reply into the result of a
 * pending call, over two passes of handling() chosen by the call's process step. Every pass first
 * sets the agent's wakeup flag to true in the shared state info, whatever the outcome. Step 10
 * builds the message from the agent ID, moves the call to step 20, stores the message on it, adds
 * it to the context's save-wait queue and sends it; a send failure ends the call with a transport
 * error. Step 20 checks that the stored reply is an acknowledgement and maps it to a result
 * through the base class's ack helpers.
 */
package com.talnolix.cif.operation.workingProcess.messageSendingHandler;

import com.talnolix.cif.core.objects.message.CIFMessageType;
import com.talnolix.cif.core.objects.message.CIF_Message;
import com.talnolix.cif.core.objects.message.ack.CIF_Ack;
import com.talnolix.cif.core.objects.message.common.CIF_Constants;
import com.talnolix.cif.core.objects.message.systemControl.CIF_SystemControl;
import com.talnolix.cif.operation.AgentConstants;
import com.talnolix.cif.operation.call.CallProcessItem;
import com.talnolix.cif.operation.call.CallResult;
import com.talnolix.cif.operation.call.CallResultError;
import com.talnolix.cif.operation.call.CallType;
import com.talnolix.cif.operation.workingProcess.AgentRunTimeConTextInfo;

import java.io.IOException;

import org.slf4j.Logger;

/**
 * 唤醒消息处理过程
 */
public class SendWakeupHandler extends SendMessageHandlerBaseObject {

    /**
     * Returned by getHandlerCallType to name the call type this handler serves.
     */
    private static final CallType _HandlingType = CallType.Wakeup;

    public SendWakeupHandler(CallProcessItem callData, AgentRunTimeConTextInfo context) throws IllegalArgumentException {
        super(callData, context);
    }

    @Override
    public CallType getHandlerCallType() {
        return _HandlingType;
    }

    @Override
    public void handling() throws Exception {
        Logger logger = getLogger();

        if (logger != null && logger.isDebugEnabled()) {
            logger.debug("调用唤醒消息处理过程。");
        }

        AgentRunTimeConTextInfo context = getContext();
        CallProcessItem callData = getCallData();

        //无论如何，都要修改为Wakeup状态
        context.cifAgentStateInfo.setAgentWakeup(true);

        // The wakeup flag is already true at this point, so a send failure, an error ack or an
        // unknown step still leaves the agent marked as awake.
        int step = callData.getProcessStep();
        // The step is set to 20 and the call is queued before sending, so the next handling() call
        // for this item takes the reply branch.
        if (step == 10) {
            CIF_Message cifMessage = step01_1();
            callData.setProcessStep(20);
            callData.setCifMessage(cifMessage);
            context.saveWaitQueue.add(callData);
            try {
                step01_02(cifMessage);
                if (logger != null && logger.isDebugEnabled()) {
                    logger.debug("唤醒消息发送完毕，等待ZIS应答结果。");
                }

            } catch (IOException ioex) {
                context.saveWaitQueue.get(cifMessage.getMessageHeader().getCIF_MsgId());

                CallResult answer = new CallResult(false);
                answer.error = new CallResultError(CIF_Constants.CIF_Error_Category_Transport, CIF_Constants.CIF_Error_Code_Transport_Unable_Establish_Connection, "发送消息到MQ失败！", ioex.getMessage());
                callData.finishAndSetResult(answer);
            }
            return;
        }

        // A reply that is null or not a CIF_Ack finishes the call with a local unknown-error
        // result.
        if (step == 20) {

            CIF_Message waitCifMessage = callData.getWaitCifMessage();
            if (waitCifMessage == null) {
                if (logger != null && logger.isErrorEnabled()) {
                    logger.error("处理Wakeup消息:收到的应答消息为空!");
                }

                CallResult result = new CallResult(false, new CallResultError(AgentConstants.CIF_Error_Category_Local, AgentConstants.CIF_Error_Code_Local_Unknown_Error, "错误：收到的应答消息为空!"));
                callData.finishAndSetResult(result);
                return;
            }

            if (waitCifMessage.getMessageEnumType() != CIFMessageType.CIF_Ack) {
                if (logger != null && logger.isErrorEnabled()) {
                    logger.error("处理Wakeup消息:收到的应答消息不是CIF_Ack消息! 消息类型：" + waitCifMessage.getMessageEnumType());
                }

                CallResult result = new CallResult(false, new CallResultError(AgentConstants.CIF_Error_Category_Local, AgentConstants.CIF_Error_Code_Local_Unknown_Error, "错误：收到的应答消息不是CIF_Ack消息!"));
                callData.finishAndSetResult(result);
                return;
            }

            CIF_Ack cifAck = waitCifMessage.getCIF_Ack();

            // An ack that reports an error goes to step06. Otherwise code zero gives success
            // through step04, and any other code goes to step05.
            boolean existError = step02(cifAck);
            CallResult result = null;

            if (!existError) {
                boolean codeIsZero = step03(cifAck);
                if (codeIsZero) {
                    result = step04();
                }
                else {
                    result = step05(cifAck);
                }
            }
            else {
                result = step06(cifAck);
            }

            callData.finishAndSetResult(result);
            return;
        }

        // Only steps 10 and 20 are handled; any other value, for example 0, is logged and finishes
        // the call with a local error.
        if (logger != null && logger.isErrorEnabled()) {
            logger.error("在处理Wakeup消息中发现了不识别的步骤：" + step + "。此错误是严重的！");
        }

        CallResult result = new CallResult(false, new CallResultError(AgentConstants.CIF_Error_Category_Local, AgentConstants.CIF_Error_Code_Local_Unknown_Error, "错误：在处理Wakeup消息中发现了不识别的步骤!"));
        callData.finishAndSetResult(result);
    }


    private CIF_Message step01_1() {

        CIF_SystemControl msgSystemControl = CIF_SystemControl.createMsgWakeup(getContext().cifAgentStateInfo.getAgentID());
        CIF_Message msgMessage = new CIF_Message();
        msgMessage.setCIF_SystemControl(msgSystemControl);
        return msgMessage;
    }

    private void step01_02(CIF_Message cifMessage) throws IOException {
        sendCIFMessageToZIS(cifMessage);
    }

    private boolean step02(CIF_Ack cifAck) {
        return hasCifError(cifAck);
    }

    private boolean step03(CIF_Ack cifAck) {
        return isCifCodeEqualZero(cifAck);
    }

    /**
     * No state change is needed on success, because handling() has already set the wakeup flag
     * before reaching this step.
     */
    private CallResult step04() {
        return new CallResult(true);
    }

    /**
     * The result for a non-zero ack code comes from the base helper for such codes.
     */
    private CallResult step05(CIF_Ack cifAck) {
        return getResultWhenCifCodeEqualEightOrSeven(cifAck);
    }

    /**
     * The result for an ack that carries an error is built from that error by the base helper.
     */
    private CallResult step06(CIF_Ack cifAck) {
        return getResultWhenCifErrorExist(cifAck);
    }
}
