/*
 * Runs a two-phase request that fetches the ZIS certificate for the current agent. The first call
 * (step 10) builds a system-control request with the agent ID, moves the call item to step 20,
 * stores the message, queues the item in the context's wait queue and sends it without the flags
 * realSendCIFMessageToZIS accepts; a send IOException finishes the item with a transport error.
 * The second call (step 20) checks that the stored reply is an ack, then picks the result from its
 * error and code. On success, the decoded certificate is saved in the shared agent state and
 * returned.
 */
package com.talnolix.cif.operation.workingProcess.messageSendingHandler;

import com.talnolix.cif.core.objects.message.CIFMessageType;
import com.talnolix.cif.core.objects.message.CIF_Message;
import com.talnolix.cif.core.objects.message.ack.CIF_Ack;
import com.talnolix.cif.core.objects.message.common.CIF_Constants;
import com.talnolix.cif.core.objects.message.common.CIF_Data;
import com.talnolix.cif.core.objects.message.common.CIF_Status;
import com.talnolix.cif.core.objects.message.systemControl.CIF_SystemControl;
import com.talnolix.cif.core.packing.encryption.AsymmetricCryptography;
import com.talnolix.cif.operation.AgentConstants;
import com.talnolix.cif.operation.call.CallProcessItem;
import com.talnolix.cif.operation.call.CallResult;
import com.talnolix.cif.operation.call.CallResultError;
import com.talnolix.cif.operation.call.CallType;
import com.talnolix.cif.operation.workingProcess.AgentRunTimeConTextInfo;

import java.io.IOException;
import java.security.cert.Certificate;

import org.slf4j.Logger;

/**
 * 发送消息处理器：获取ZIS的证书。
 */
public class SendGetZISCertificateHandler extends SendMessageHandlerBaseObject {
    // 本处理对象的类型
    private static final CallType _HandlingType = CallType.GetZISCertificate;

    /**
     * 构造给代理发送消息对象。
     * 
     * @param callData
     *        处理通信业务逻辑所需的数据。
     * @param agtContext
     *        当前代理的运行时上下文对象。
     * @throws IllegalArgumentException
     *         当提供null = 当前代理的运行时上下文对象时抛出异常。
     */
    public SendGetZISCertificateHandler(CallProcessItem callData, AgentRunTimeConTextInfo agtContext) throws IllegalArgumentException {
        super(callData, agtContext);
    } // 构造函数结束

    @Override
    public CallType getHandlerCallType() {
        // Every instance reports CallType.GetZISCertificate.
        return _HandlingType;
    }

    @Override
    public void handling() throws Exception {
        final Logger logger = getLogger();
        if (logger != null && logger.isDebugEnabled()) {
            logger.debug("调用获取ZIS的证书过程。");
        }

        AgentRunTimeConTextInfo context = getContext();
        CallProcessItem callData = getCallData();

        // Only steps 10 and 20 are recognised; any other value ends the call with a local error at
        // the end of the method.
        final int step = callData.getProcessStep();
        if (step == 10) { // 首次调用
            CIF_Message cifMessage = step01_1(); // 构造发送消息。
            // The step and message are set before the item is queued and sent, so the next call on
            // this item runs the reply branch.
            callData.setProcessStep(20); // 设置处理过程为发送并等待完成的阶段
            callData.setCifMessage(cifMessage);

            // 将处理数据压入等待队列中。
            context.saveWaitQueue.add(callData);

            // Only IOException is turned into a failed result here; any other exception escapes
            // handling() with the item still queued at step 20.
            try {
                // 执行发送消息。
                step01_02(cifMessage);
                if (logger != null && logger.isDebugEnabled()) {
                    logger.debug("获取证书消息发送完毕，等待ZIS应答结果。");
                }
            } catch (IOException ex) {
                // 从等待队列将操作删除。
                context.saveWaitQueue.get(cifMessage.getMessageHeader().getCIF_MsgId());

                // 发送失败，发生异常，构造异常应答结果。
                CallResult answer = new CallResult(false);
                // The failure uses the transport category and the connection code, and keeps the
                // exception message as detail.
                answer.error = new CallResultError(CIF_Constants.CIF_Error_Category_Transport, CIF_Constants.CIF_Error_Code_Transport_Unable_Establish_Connection, "发送消息到MQ失败！", ex.getMessage());

                // 设置通信业务逻辑结果数据为发送消息失败。
                callData.finishAndSetResult(answer);
            }

            return; // 如果没有发生异常，继续等待由网络层再次触发本处理过程。
        }

        if (step == 20) { // 由网络层服务第2次调用本对象。
            // The reply comes from the call item, separate from the request stored at step 10.
            CIF_Message cifMessage = callData.getWaitCifMessage();
            if (cifMessage == null) { // 不能发生这种情况！
                if (logger != null && logger.isErrorEnabled()) {
                    logger.error("处理GetZISCertificate消息:收到的应答消息为空!");
                }
                CallResult result = new CallResult(false, new CallResultError(AgentConstants.CIF_Error_Category_Local, AgentConstants.CIF_Error_Code_Local_Unknown_Error, "错误：收到的应答消息为空!"));

                // 通过回调的方式通知发送本消息的Proxy
                callData.finishAndSetResult(result);
                return;
            }

            // A reply that is not an ack ends the call with a local unknown-error result and logs
            // its type.
            if (cifMessage.getMessageEnumType() != CIFMessageType.CIF_Ack) {
                if (logger != null && logger.isErrorEnabled()) {
                    logger.error("处理GetZISCertificate消息:收到的应答消息不是CIF_Ack消息! 消息类型：" + cifMessage.getMessageEnumType());
                }
                CallResult result = new CallResult(false, new CallResultError(AgentConstants.CIF_Error_Category_Local, AgentConstants.CIF_Error_Code_Local_Unknown_Error, "错误：收到的应答消息不是CIF_Ack消息!"));

                // 通过回调的方式通知发送本消息的Proxy
                callData.finishAndSetResult(result);
                return;
            }

            CIF_Ack cifAck = cifMessage.getCIF_Ack();

            // If the ack has an error, step06 builds the result; otherwise a zero code leads to
            // step04 (decode the certificate) and a non-zero code to step05.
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

        // Reached for any step other than 10 or 20; the item is still finished, so the caller
        // always gets a result.
        if (logger != null && logger.isErrorEnabled()) {
            logger.error("在处理GetZISCertificate消息中发现了不识别的步骤：" + step + "。此错误是严重的！");
        }
        CallResult result = new CallResult(false, new CallResultError(AgentConstants.CIF_Error_Category_Local, AgentConstants.CIF_Error_Code_Local_Unknown_Error, "错误：在处理GetZISCertificate消息中发现了不识别的步骤!"));
        // 通过回调的方式通知发送本消息的Proxy
        callData.finishAndSetResult(result);
    }

    // --------------------------------------------------------------------------------------------------
    // step01：构造发送消息
    // --------------------------------------------------------------------------------------------------
    private CIF_Message step01_1() {
        // The request carries only the agent ID from the shared agent state.
        CIF_SystemControl msgSystemControl = CIF_SystemControl.createMsgGetZISCertificate(this.getContext().cifAgentStateInfo.getAgentID());
        CIF_Message msgMessage = new CIF_Message();
        msgMessage.setCIF_SystemControl(msgSystemControl);
        return msgMessage;
    }

    // --------------------------------------------------------------------------------------------------
    // STEP01_2:发送消息
    // --------------------------------------------------------------------------------------------------
    private void step01_02(CIF_Message cifMessage) throws IOException {
        // Unlike the ACL handler's sendCIFMessageToZIS, this goes straight to
        // realSendCIFMessageToZIS with both boolean arguments false.
        this.realSendCIFMessageToZIS(cifMessage, false, false);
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
        Certificate cert = null;
        // Any null level from status to data leaves cert null, which leads to the failure result
        // below.
        CIF_Status cifStatus = cifAck.getCIF_Status();
        if (cifStatus != null) {
            CIF_Data cifData = cifStatus.getCIF_Data();
            if (cifData != null) {
                // The encoded bytes are passed unchecked; a null or bad encoding that makes
                // toCertificate throw is caught below.
                byte[] certEncode = cifData.getCIF_Certificate();
                try {
                    cert = AsymmetricCryptography.toCertificate(certEncode);
                } catch (Exception ex) {
                    final Logger logger = getLogger();
                    if (logger != null && logger.isWarnEnabled()) {
                        logger.warn("从CIF_Ack返回的证书代码还原证书失败！");
                    }
                }
            }
        }

        CallResult result = null;

        // cert is null when status or data is missing, when decoding failed, or when toCertificate
        // returned null.
        if (cert == null) {
            final Logger logger = getLogger();
            if (logger != null && logger.isWarnEnabled()) {
                logger.warn("从CIF_Ack中获取证书失败！");
            }
            result = new CallResult(false, new CallResultError(AgentConstants.CIF_Error_Category_Local, AgentConstants.CIF_Error_Code_Local_Unknown_Error, "错误：从CIF_Ack中获取证书对象失败!"));
        } else {
            // The certificate is stored in the shared agent state only on success; a failure
            // leaves any certificate stored earlier as it was.
            this.getContext().cifAgentStateInfo.setZisCertificate(cert);
            result = new CallResult(true);
            // The result payload is the decoded java.security.cert.Certificate, not the raw bytes.
            result.result = cert;
        }

        return result;
    }

    // --------------------------------------------------------------------------------------------------
    // step05:当CIF_Code不为零时，判断是否是F8或F7
    // --------------------------------------------------------------------------------------------------
    private CallResult step05(CIF_Ack cifAck) {
        // For a non-zero code, the result comes entirely from the base-class helper.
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
