/*
 * Sends a cancel-requests system control message for a call and turns the reply into the call's
 * result, using the process step stored on the call item as a two-step state machine. At step 10,
 * step01 maps the call's request IDs to the source message IDs of earlier sent requests and builds
 * the message. The call then moves to step 20, is parked in the wait queue, and the message is
 * sent. At step 20 the stored reply must be an ack, and the base-class helpers classify it. Unless
 * notification was asked for, every ending except the nothing-to-cancel success drops the
 * cancelled requests from the sent-request queue.
 */
package com.talnolix.cif.operation.workingProcess.messageSendingHandler;

import com.talnolix.cif.core.objects.message.CIFMessageType;
import com.talnolix.cif.core.objects.message.CIF_Message;
import com.talnolix.cif.core.objects.message.ack.CIF_Ack;
import com.talnolix.cif.core.objects.message.common.CIF_Constants;
import com.talnolix.cif.core.objects.message.systemControl.CIF_RequestMsgIds;
import com.talnolix.cif.core.objects.message.systemControl.CIF_SystemControl;
import com.talnolix.cif.core.objects.message.systemControl.NotificationType;
import com.talnolix.cif.operation.AgentConstants;
import com.talnolix.cif.operation.call.CallProcessItem;
import com.talnolix.cif.operation.call.CallResult;
import com.talnolix.cif.operation.call.CallResultError;
import com.talnolix.cif.operation.call.CallType;
import com.talnolix.cif.operation.call.data.CallRequestCanceledData;
import com.talnolix.cif.operation.workingProcess.AgentRunTimeConTextInfo;
import com.talnolix.cif.operation.workingProcess.RequestSendedItem;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;

public class SendCancelRequestHandler
    extends SendMessageHandlerBaseObject {
  /**
   * Returned by getHandlerCallType; it is the same value for every instance of this handler.
   */
  private static final CallType _HandlingType = CallType.CancelRequests;

  public SendCancelRequestHandler(CallProcessItem callData,
                                  AgentRunTimeConTextInfo context) throws
      IllegalArgumentException {
    super(callData, context);
  }

  @Override
  public CallType getHandlerCallType() {
    return _HandlingType;
  }

  @Override
  public void handling() throws Exception {
    Logger logger = this.getLogger();
    if (logger != null && logger.isDebugEnabled())
      logger.debug("调用取消请求处理过程。");

    AgentRunTimeConTextInfo context = this.getContext();
    CallProcessItem callData = this.getCallData();
    CallRequestCanceledData cancelRequestData = (CallRequestCanceledData) callData.
        getCallData();

    int step = callData.getProcessStep();
    // Step 10 builds and sends the message. A null message means no request ID matched a sent
    // request, so nothing is sent and the call succeeds at once. For example, with a list [null,
    // 7] where 7 is not in the sent-request queue, both entries are skipped and the result is
    // success.
    if (step == 10) {
      // step 01
      CIF_Message cifMessage = step01(cancelRequestData);
      if (cifMessage == null) { //发送的结果size为0，则直接返回成功
        callData.finishAndSetResult(new CallResult(true));
        return;
      }

      // The step is advanced and the call registered in the wait queue before sending, so the
      // catch below has to take it back out if the send fails.
      callData.setProcessStep(20);
      callData.setCifMessage(cifMessage);
      context.saveWaitQueue.add(callData);

      try {
        // step 01_02
        step01_02(cifMessage, cancelRequestData.isEncrypt(),
                  cancelRequestData.isSignature());

        if (logger != null && logger.isDebugEnabled())
          logger.debug("发送事件消息发送完毕，等待ZIS应答结果。");
      }
      catch (IOException ex) {
        // get removes the call from the wait queue; the value it returns is not needed.
        context.saveWaitQueue.get(cifMessage.getMessageHeader().getCIF_MsgId());
        // When notification is off, the requests' records are removed from the sent-request queue
        // even though the cancel message never went out.
        if (cancelRequestData.isNotification() == false)
          this.clearRequestFromWaitQueue(cancelRequestData.getRequestIdList());

        CallResult answer = new CallResult(false);
        answer.error = new CallResultError(CIF_Constants.CIF_Error_Category_Transport, CIF_Constants.CIF_Error_Code_Transport_Unable_Establish_Connection,
            "发送消息到MQ失败！", ex.getMessage());
        callData.finishAndSetResult(answer);
      }
    }
    else if (step == 20) {
      // Step 20 reads the message stored on the call as the reply. A missing reply, or one that is
      // not an ack, ends the call with a local unknown-error result.
      CIF_Message waitCifMessage = callData.getWaitCifMessage();
      if (waitCifMessage == null) {
        if (logger != null && logger.isErrorEnabled())
          logger.error("处理CancelRequest消息:收到的应答消息为空!");

        if (cancelRequestData.isNotification() == false)
          this.clearRequestFromWaitQueue(cancelRequestData.getRequestIdList());

        CallResult result = new CallResult(false,
                                           new CallResultError(AgentConstants.CIF_Error_Category_Local,
            AgentConstants.CIF_Error_Code_Local_Unknown_Error,
            "错误：收到的应答消息为空!"));
        callData.finishAndSetResult(result);
        return;
      }

      if (waitCifMessage.getMessageEnumType() != CIFMessageType.CIF_Ack) {
        if (logger != null && logger.isErrorEnabled())
          logger.error("处理CancelRequest消息:收到的应答消息不是CIF_Ack消息! 消息类型：" +
                       waitCifMessage.getMessageEnumType());

        if (cancelRequestData.isNotification() == false)
          this.clearRequestFromWaitQueue(cancelRequestData.getRequestIdList());

        CallResult result = new CallResult(false,
                                           new CallResultError(AgentConstants.CIF_Error_Category_Local,
            AgentConstants.CIF_Error_Code_Local_Unknown_Error, "错误：收到的应答消息不是CIF_Ack消息!"));
        callData.finishAndSetResult(result);
        return;
      }
      CIF_Ack cifAck = waitCifMessage.getCIF_Ack();

      CallResult result;
      // step 02
      boolean existError = this.step02(cifAck);
      if (existError == false) {
        // step 03
        boolean codeIsZero = this.step03(cifAck);
        if (codeIsZero == true) {
          // step 04
          result = this.step04();
        }
        else {
          result = this.step05(cifAck); // step 05
        }
      }
      else {
        result = this.step06(cifAck); // step 06
      }

      // The records are cleared after the result is chosen, whatever the ack said, and before the
      // call is finished.
      if (cancelRequestData.isNotification() == false) {
        clearRequestFromWaitQueue(cancelRequestData.getRequestIdList());
      }

      callData.finishAndSetResult(result);
    }
    else {
      // Any step other than 10 or 20 fails the call, still clearing records when notification is
      // off.
      if (logger != null && logger.isErrorEnabled())
        logger.error("在处理CancelRequest消息中发现了不识别的步骤：" + step + "。此错误是严重的！");

      if (cancelRequestData.isNotification() == false)
        this.clearRequestFromWaitQueue(cancelRequestData.getRequestIdList());

      CallResult result = new CallResult(false,
                                         new CallResultError(AgentConstants.CIF_Error_Category_Local,
          AgentConstants.CIF_Error_Code_Local_Unknown_Error,
          "错误：在处理Event消息中发现了不识别的步骤!"));
      callData.finishAndSetResult(result);
    }
  }

  /**
   * Builds the message for the agent ID held in the runtime context, with notification type
   * Standard if the call asks for notification and None otherwise. Null IDs and IDs with no entry
   * in the sent-request queue are skipped. Null is returned when no source message ID was
   * collected, whether the ID list was never created or stayed empty, so the caller sends nothing.
   */
  private CIF_Message step01(CallRequestCanceledData cancelRequestData) {
    CIF_SystemControl cifSystemControl =
        CIF_SystemControl.createMsgCancelRequests(this.getContext().
        cifAgentStateInfo.getAgentID());
    if (cancelRequestData.isNotification()) {
      cifSystemControl.getCIF_SystemControlData().getCIF_CancelRequests().
          setCIF_NotificationType(NotificationType.Standard);
    }
    else {
      cifSystemControl.getCIF_SystemControlData().getCIF_CancelRequests().
          setCIF_NotificationType(NotificationType.None);
    }

    CIF_RequestMsgIds cifRequestMsgIds = new CIF_RequestMsgIds();
    for (Long requestId : cancelRequestData.getRequestIdList()) {
      if (requestId == null) {
        continue;
      }

      RequestSendedItem requestSendItem = this.getContext().
          saveRequestSendedQueue.getByRequestId(requestId);
      if (requestSendItem == null)
        continue;
      cifRequestMsgIds.addRequestMsgId(requestSendItem.getSourceMsgId());
    }

    if (cifRequestMsgIds.getCIF_RequestMsgId() == null ||
        cifRequestMsgIds.getCIF_RequestMsgId().size() == 0)
      return null;

    cifSystemControl.getCIF_SystemControlData().getCIF_CancelRequests().
        setCIF_RequestMsgIds(cifRequestMsgIds);
    CIF_Message cifMessage = new CIF_Message();
    cifMessage.setCIF_SystemControl(cifSystemControl);
    return cifMessage;
  }

  private void step01_02(CIF_Message cifMessage, boolean encrypt,
                         boolean signature) throws
      IOException {
    this.sendCIFMessageToZIS(cifMessage, encrypt, signature);
  }

  /**
   * Removes entries from saveRequestSendedQueue. Each non-null request ID is looked up to find its
   * source message ID, which is the key passed to remove. IDs with no entry are ignored.
   */
  private void clearRequestFromWaitQueue(List<Long> requestIdList) {
    for (Long requestId : requestIdList) {
      if (requestId == null) {
        continue;
      }

      RequestSendedItem requestSendItem = this.getContext().
          saveRequestSendedQueue.getByRequestId(requestId);
      if (requestSendItem != null) {
        this.getContext().saveRequestSendedQueue.remove(requestSendItem.
            getSourceMsgId());
      }
    }
  }

  /**
   * step02 to step06 delegate to the base-class ack helpers, and handling fixes the order in which
   * they are consulted.
   */
  private boolean step02(CIF_Ack cifAck) {
    return this.hasCifError(cifAck);
  }

  private boolean step03(CIF_Ack cifAck) {
    return this.isCifCodeEqualZero(cifAck);
  }

  private CallResult step04() {
    return new CallResult(true);
  }

  private CallResult step05(CIF_Ack cifAck) {
    return this.getResultWhenCifCodeEqualEightOrSeven(cifAck);
  }

  private CallResult step06(CIF_Ack cifAck) {
    return this.getResultWhenCifErrorExist(cifAck);
  }

}
