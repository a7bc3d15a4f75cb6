/*
 * Runs a two-phase request that asks ZIS for the current agent's access-control data. On the first
 * call (process step 10), handling() builds a system-control message carrying the agent ID, moves
 * the call item to step 20, stores the message on it, adds the item to the context's wait queue,
 * and then sends. If the send throws an IOException, the item is finished at once with a transport
 * error. On the next call (step 20), it reads the reply stored on the item, rejects a missing or
 * non-ack reply, and picks the result from the ack's error and code. A good reply also stores the
 * ACL in the shared agent state.
 */
package com.talnolix.cif.operation.workingProcess.messageSendingHandler;

import com.talnolix.cif.core.objects.message.CIFMessageType;
import com.talnolix.cif.core.objects.message.CIF_Message;
import com.talnolix.cif.core.objects.message.ack.CIF_Ack;
import com.talnolix.cif.core.objects.message.agentACL.CIF_AgentACL;
import com.talnolix.cif.core.objects.message.common.CIF_Constants;
import com.talnolix.cif.core.objects.message.common.CIF_Data;
import com.talnolix.cif.core.objects.message.common.CIF_Status;
import com.talnolix.cif.core.objects.message.systemControl.CIF_SystemControl;
import com.talnolix.cif.operation.AgentConstants;
import com.talnolix.cif.operation.call.CallProcessItem;
import com.talnolix.cif.operation.call.CallResult;
import com.talnolix.cif.operation.call.CallResultError;
import com.talnolix.cif.operation.call.CallType;
import com.talnolix.cif.operation.call.result.AgentACL;
import com.talnolix.cif.operation.workingProcess.AgentRunTimeConTextInfo;

import java.io.IOException;

import org.slf4j.Logger;

/**
 * 发送消息处理器：获取代理访问ZIS时的授权控制访问权限数据。
 */
public class SendGetAgentACLHandler extends SendMessageHandlerBaseObject {
    // 本处理对象的类型
    private static final CallType _HandlingType = CallType.GetAgentACL;

    /**
     * 构造代理访问ZIS时处理消息对象。
     * 
     * @param callData
     *        处理通信业务逻辑所需的数据。
     * @param agtContext
     *        当前代理的运行时上下文对象。
     * @throws IllegalArgumentException
     *         当提供null = 当前代理的运行时上下文对象时抛出异常。
     */
    public SendGetAgentACLHandler(CallProcessItem callData, AgentRunTimeConTextInfo agtContext) throws IllegalArgumentException {
        super(callData, agtContext);
    } // 构造函数结束

    @Override
    public CallType getHandlerCallType() {
        // Every instance reports the same constant type, CallType.GetAgentACL.
        return _HandlingType;
    }

    @Override
    public void handling() throws Exception {
        // getLogger() may return null, so each log call in this class checks for null before
        // checking the level.
        final Logger logger = getLogger();
        if (logger != null && logger.isDebugEnabled()) {
            logger.debug("调用获取代理访问控制权限数据的过程。");
        }

        AgentRunTimeConTextInfo context = getContext();
        CallProcessItem callData = getCallData();

        // The process step is the only thing that tells which phase this call is in; any value
        // other than 10 or 20 falls through to the error result at the end of the method.
        final int step = callData.getProcessStep();
        if (step == 10) { // 首次调用
            CIF_Message cifMessage = step01_1(); // 构造发送消息。
            // The step and message are set on the item before it is queued and the message sent,
            // so any later call on this item sees phase 20.
            callData.setProcessStep(20); // 设置处理过程为发送并等待完成的阶段
            callData.setCifMessage(cifMessage);

            // 将处理数据压入等待队列中。
            context.saveWaitQueue.add(callData);

            // Only IOException is caught here; any other exception from sending leaves handling(),
            // and the item stays queued at step 20.
            try {
                // 执行发送消息。
                step01_02(cifMessage);
                if (logger != null && logger.isDebugEnabled()) {
                    logger.debug("获取代理访问控制权限数据消息发送完毕，等待ZIS应答结果。");
                }
            } catch (IOException ex) {
                // 从等待队列将操作删除。
                context.saveWaitQueue.get(cifMessage.getMessageHeader().getCIF_MsgId());

                // 发送失败，发生异常，构造异常应答结果。
                CallResult answer = new CallResult(false);
                // The failure uses the transport category and the unable-to-establish-connection
                // code, with the exception's message as extra detail.
                answer.error = new CallResultError(CIF_Constants.CIF_Error_Category_Transport, CIF_Constants.CIF_Error_Code_Transport_Unable_Establish_Connection, "发送消息到MQ失败！", ex.getMessage());

                // 设置通信业务逻辑结果数据为发送消息失败。
                callData.finishAndSetResult(answer);
            }

            // 如果没有发生异常，继续等待由网络层再次触发本处理过程。
            return;
        }

        if (step == 20) { // 由网络层服务第2次调用本对象。
            // The reply is read from the call item with getWaitCifMessage(), not from the request
            // stored with setCifMessage() at step 10.
            CIF_Message cifMessage = callData.getWaitCifMessage();
            if (cifMessage == null) { // 不能发生这种情况！
                if (logger != null && logger.isErrorEnabled()) {
                    logger.error("处理GetAgentACL消息:收到的应答消息为空!");
                }
                CallResult result = new CallResult(false, new CallResultError(AgentConstants.CIF_Error_Category_Local, AgentConstants.CIF_Error_Code_Local_Unknown_Error, "错误：收到的应答消息为空!"));

                // 通过回调的方式通知发送本消息的Proxy
                callData.finishAndSetResult(result);
                return;
            }

            // Only an ack is a valid reply; any other message type ends the call with a local
            // unknown-error result.
            if (cifMessage.getMessageEnumType() != CIFMessageType.CIF_Ack) {
                if (logger != null && logger.isErrorEnabled()) {
                    logger.error("处理GetAgentACL消息:收到的应答消息不是CIF_Ack消息! 消息类型：" + cifMessage.getMessageEnumType());
                }
                CallResult result = new CallResult(false, new CallResultError(AgentConstants.CIF_Error_Category_Local, AgentConstants.CIF_Error_Code_Local_Unknown_Error, "错误：收到的应答消息不是CIF_Ack消息!"));

                // 通过回调的方式通知发送本消息的Proxy
                callData.finishAndSetResult(result);
                return;
            }

            CIF_Ack cifAck = cifMessage.getCIF_Ack();

            // The result is chosen in order: if the ack has an error, step06 builds it; if there
            // is no error and the code is zero, step04 extracts the ACL; if there is no error and
            // the code is non-zero, step05 handles it. For example, no error with code 0 leads to
            // step04.
            final boolean existError = step02(cifAck);

            CallResult result = null;
            if (!existError) {
                boolean codeIsZero = step03(cifAck);
                if (codeIsZero) {
                    result = step04(cifAck);
                } else {
                    result = step05(cifAck);
                }
            } else {
                result = step06(cifAck);
            }

            // 通过回调的方式通知发送本消息的Proxy
            callData.finishAndSetResult(result);
            return;
        } // if (step == 20)

        // Reached for any step other than 10 or 20, for example 30; the item is still finished
        // with a local error result, so the caller gets an answer rather than waiting.
        if (logger != null && logger.isErrorEnabled()) {
            logger.error("在处理GetAgentACL消息中发现了不识别的步骤：" + step + "。此错误是严重的！");
        }
        CallResult result = new CallResult(false, new CallResultError(AgentConstants.CIF_Error_Category_Local, AgentConstants.CIF_Error_Code_Local_Unknown_Error, "错误：在处理GetZISCertificate消息中发现了不识别的步骤!"));
        // 通过回调的方式通知发送本消息的Proxy
        callData.finishAndSetResult(result);
    }

    // --------------------------------------------------------------------------------------------------
    // step01：构造发送消息
    // --------------------------------------------------------------------------------------------------
    private CIF_Message step01_1() {
        // The request carries only the agent ID taken from the shared agent state, wrapped as the
        // system-control part of a new message.
        CIF_SystemControl msgSystemControl = CIF_SystemControl.createMsgGetAgentACL(this.getContext().cifAgentStateInfo.getAgentID());
        CIF_Message msgMessage = new CIF_Message();
        msgMessage.setCIF_SystemControl(msgSystemControl);
        return msgMessage;
    }

    // --------------------------------------------------------------------------------------------------
    // STEP01_2:发送消息
    // --------------------------------------------------------------------------------------------------
    private void step01_02(CIF_Message cifMessage) throws IOException {
        // Sends through sendCIFMessageToZIS, while the certificate handler sends through
        // realSendCIFMessageToZIS with two false flags.
        this.sendCIFMessageToZIS(cifMessage);
    }

    // --------------------------------------------------------------------------------------------------
    // step02：判断应答消息是否有UERROR
    // --------------------------------------------------------------------------------------------------
    private boolean step02(CIF_Ack cifAck) {
        return hasCifError(cifAck);
    }

    // --------------------------------------------------------------------------------------------------
    // step03：判断应答消息的CODE是否为零
    // --------------------------------------------------------------------------------------------------
    private boolean step03(CIF_Ack cifAck) {
        return isCifCodeEqualZero(cifAck);
    }

    // --------------------------------------------------------------------------------------------------
    // step04：消息响应成功，执行结果。
    // --------------------------------------------------------------------------------------------------
    private CallResult step04(CIF_Ack cifAck) {
        AgentACL agentACL = null;

        // Any of status, data or the ACL part may be null; if any is missing, agentACL stays null
        // and the call fails even though the ack reported no error and code zero.
        CIF_Status cifStatus = cifAck.getCIF_Status();
        if (cifStatus != null) {
            CIF_Data cifData = cifStatus.getCIF_Data();
            if (cifData != null) {
                CIF_AgentACL cifAgentACL = cifData.getCIF_AgentACL();
                if (cifAgentACL != null) {
                    agentACL = new AgentACL(cifAgentACL);
                }
            }
        }

        CallResult result = null;

        if (agentACL == null) {
            final Logger logger = getLogger();
            if (logger != null && logger.isWarnEnabled()) {
                logger.warn("向ZIS请求代理访问控制权限数据，返回正确，却不包含数据！");
            }
            // A reply with no ACL becomes a local unknown-error failure, not a success with empty
            // data.
            result = new CallResult(false, new CallResultError(AgentConstants.CIF_Error_Category_Local, AgentConstants.CIF_Error_Code_Local_Unknown_Error, "错误：从CIF_Ack中获取访问控制数据失败!"));
        } else {
            // 将获取的agent的访问控制权限设置到代理运行时环境状态对象中。
            this.getContext().cifAgentStateInfo.setAgentACL(agentACL);
            result = new CallResult(true);
            // The result payload is the AgentACL wrapper built from the message part, not the raw
            // CIF_AgentACL.
            result.result = agentACL;
        }

        return result;
    }

    // --------------------------------------------------------------------------------------------------
    // step05:当CIF_Code不为零时，判断是否是F8或F7
    // --------------------------------------------------------------------------------------------------
    private CallResult step05(CIF_Ack cifAck) {
        // For a non-zero code, the result is built entirely by the base-class helper; this handler
        // adds nothing to it.
        return getResultWhenCifCodeEqualEightOrSeven(cifAck);
    }

    // --------------------------------------------------------------------------------------------------
    // step06:当存在CIF_UError的应答.
    // --------------------------------------------------------------------------------------------------
    private CallResult step06(CIF_Ack cifAck) {
        // When the ack has an error, the base-class helper builds the result.
        return getResultWhenCifErrorExist(cifAck);
    }
}
