/*
 * Runs a GetZoneStatus call as a two-stage exchange with ZIS, chosen by the call item's process
 * step. At step 10 it builds a system-control GetZoneStatus message carrying the agent ID, moves
 * the item to step 20, stores the message on it, puts it on the context's wait queue and sends it.
 * A send failure finishes the call at once with a transport error. At step 20 the waiting reply
 * must be a CIF_Ack. Its error flag and return code then choose the success conversion, the
 * code-failure result or the error result, and any other step value finishes the call with a local
 * error.
 */
package com.talnolix.cif.operation.workingProcess.messageSendingHandler;

import com.talnolix.cif.core.objects.message.CIFMessageType;
import com.talnolix.cif.core.objects.message.CIF_Message;
import com.talnolix.cif.core.objects.message.ack.CIF_Ack;
import com.talnolix.cif.core.objects.message.common.CIF_Constants;
import com.talnolix.cif.core.objects.message.common.CIF_Data;
import com.talnolix.cif.core.objects.message.common.CIF_Status;
import com.talnolix.cif.core.objects.message.systemControl.CIF_SystemControl;
import com.talnolix.cif.core.objects.message.zoneStatus.CIF_CIFNode;
import com.talnolix.cif.core.objects.message.zoneStatus.CIF_ObjectNoExtended;
import com.talnolix.cif.core.objects.message.zoneStatus.CIF_ObjectWithExtended;
import com.talnolix.cif.core.objects.message.zoneStatus.CIF_Provider;
import com.talnolix.cif.core.objects.message.zoneStatus.CIF_Publisher;
import com.talnolix.cif.core.objects.message.zoneStatus.CIF_Requester;
import com.talnolix.cif.core.objects.message.zoneStatus.CIF_Responder;
import com.talnolix.cif.core.objects.message.zoneStatus.CIF_Subscriber;
import com.talnolix.cif.core.objects.message.zoneStatus.CIF_ZoneRunningStatus;
import com.talnolix.cif.core.objects.message.zoneStatus.CIF_ZoneStatus;
import com.talnolix.cif.operation.AgentConstants;
import com.talnolix.cif.operation.ProvisionCategory;
import com.talnolix.cif.operation.call.CallProcessItem;
import com.talnolix.cif.operation.call.CallResult;
import com.talnolix.cif.operation.call.CallResultError;
import com.talnolix.cif.operation.call.CallType;
import com.talnolix.cif.operation.call.result.AgentACL;
import com.talnolix.cif.operation.call.result.ZoneNode;
import com.talnolix.cif.operation.call.result.ZoneRunningStatus;
import com.talnolix.cif.operation.call.result.ZoneStatus;
import com.talnolix.cif.operation.workingProcess.AgentRunTimeConTextInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

/**
 * 获取区域状态数据。
 */
public class SendGetZoneStatusHandler extends SendMessageHandlerBaseObject {

    /**
     * 构造函数
     *
     * @param callData     调用请求数据
     * @param agentContext Agent运行时上下文
     * @throws IllegalArgumentException 传入的参数无效时抛出
     */
    public SendGetZoneStatusHandler(CallProcessItem callData, AgentRunTimeConTextInfo agentContext) throws IllegalArgumentException {
        // All argument checking is left to the base constructor, which throws
        // IllegalArgumentException on invalid input.
        super(callData, agentContext);
    }

    /**
     * 这个Handler响应的消息类型
     */
    private static final CallType _HandlingType = CallType.GetZoneStatus;

    @Override
    public CallType getHandlerCallType() {
        // Always GetZoneStatus, so the dispatcher can match this handler to that call type.
        return _HandlingType;
    }

    @Override
    public void handling() throws Exception {
        // The logger may be null, so every log call below is guarded by a null check as well as a
        // level check.
        Logger logger = this.getLogger();
        if (logger != null && logger.isDebugEnabled()) {
            logger.debug("调用获取区域状态数据的过程。");
        }
        AgentRunTimeConTextInfo agentCtx = this.getContext();
        CallProcessItem processItem = this.getCallData();
        // The step stored on the call item decides which stage runs: 10 on the first call, 20 once
        // a reply has been attached, and anything else is an error.
        int step = processItem.getProcessStep();
        if (step == 10) {
            //第一次调用，发送一个CIF_Message消息。
            //构建一个CIF_Message
            CIF_Message cifMessage = this.step01_1();
            //发送这个消息到ZIS（处理发送消息的过程，并有Try catch处理）
            processItem.setProcessStep(20);
            // The item is moved to step 20 and given its message before it is queued, so it is
            // already in its waiting state when it is queued and sent.
            processItem.setCifMessage(cifMessage);
            // Queuing comes before the send, which means the item is already on the wait queue if
            // sending throws.
            agentCtx.saveWaitQueue.add(processItem);
            try {
                //在发送消息的过程中，一般有三种情况。1、发送成功并进入等待队列。2、出现异常，立即返回调用方。3、不符合逻辑的情况。
                this.step01_02(cifMessage);
                // A successful send only means the request left; the call stays open until
                // handling() runs again at step 20.
                if (logger != null && logger.isDebugEnabled()) {
                    logger.debug("获取区域状态数据消息发送完毕，等待ZIS应答结果。");
                }
                // The method returns here without a result, so the caller's call item is not
                // finished on this path.
                return;
            } catch (IOException ioException) {
                //1、首先把这个发送过的消息从等待队列中取出
                agentCtx.saveWaitQueue.get(cifMessage.getMessageHeader().getCIF_MsgId());

                //2、向调用方汇报结果。
                CallResult answer = new CallResult(false);
                // Any IOException from the send becomes a transport-category error, and the
                // exception message is passed along as detail.
                answer.error = new CallResultError(CIF_Constants.CIF_Error_Category_Transport, CIF_Constants.CIF_Error_Code_Transport_Unable_Establish_Connection, "发送消息到MQ失败！", ioException.getMessage());

                // Finishing here ends the call in the first stage; no step-20 pass follows for
                // this item.
                processItem.finishAndSetResult(answer);

                return;
            }
        } else if (step == 20) {
            //指令处理进入第二阶段，通用处理方式一
            //从收到的结果获取CIF_Ack
            CIF_Message cifMessage = processItem.getWaitCifMessage();
            // A step-20 pass with no attached reply cannot be interpreted, so it ends as a local
            // unknown error instead of throwing.
            if (cifMessage == null) {
                if (logger != null && logger.isErrorEnabled()) {
                    logger.error("处理GetZoneStatus消息:收到的应答消息为空!");
                }
                CallResult answer = new CallResult(false, new CallResultError(AgentConstants.CIF_Error_Category_Local, AgentConstants.CIF_Error_Code_Local_Unknown_Error, "错误：收到的应答消息为空!"));
                processItem.finishAndSetResult(answer);
                return;
            }
            // Only an acknowledgement is expected for this request; any other message type ends
            // the call with a local error and the type is logged.
            if (cifMessage.getMessageEnumType() != CIFMessageType.CIF_Ack) {
                if (logger != null && logger.isErrorEnabled()) {
                    logger.error("处理GetZoneStatus消息:收到的应答消息不是CIF_Ack消息! 消息类型：" + cifMessage.getMessageEnumType());
                }

                CallResult answer = new CallResult(false, new CallResultError(AgentConstants.CIF_Error_Category_Local, AgentConstants.CIF_Error_Code_Local_Unknown_Error, "错误：收到的应答消息不是CIF_Ack消息!"));
                processItem.finishAndSetResult(answer);
                return;
            }
            // The ack is only read after the type check above, so it comes from a message known to
            // be a CIF_Ack.
            CIF_Ack cifAck = cifMessage.getCIF_Ack();
            // When an error is present, the return code is never checked and the error path builds
            // the result.
            boolean existError = this.step02(cifAck);
            CallResult dealResult = null;
            if (existError == false) {
                //没有错误，获取返回码信息。
                boolean codeIsZero = this.step03(cifAck);
                // With no error, a zero code leads to the data conversion and a non-zero code to
                // the failure result.
                if (codeIsZero == true) {
                    dealResult = this.step04(cifAck);
                } else {
                    dealResult = this.step05(cifAck);
                }
            } else {
                dealResult = this.step06(cifAck);
            }

            //综合判定处理结果，设置好值
            processItem.finishAndSetResult(dealResult);
        } else {
            //不支持的步骤
            if (logger != null && logger.isErrorEnabled()) {
                // Reaching this branch means the step was neither 10 nor 20, which this handler
                // treats as serious and logs at error level.
                logger.error("在处理GetZoneStatus消息中发现了不识别的步骤：" + step + "。此错误是严重的！");
            }

            // The call is still finished with a failure result, so the caller is not left waiting
            // on an unknown step.
            CallResult answer = new CallResult(false, new CallResultError(AgentConstants.CIF_Error_Category_Local, AgentConstants.CIF_Error_Code_Local_Unknown_Error, "错误：在处理GetZoneStatus消息中发现了不识别的步骤!"));
            processItem.finishAndSetResult(answer);
        }
    }

    /**
     * 第一次发送请求时，要调用的方法。
     */
    private CIF_Message step01_1() {
        // The request carries only the agent ID taken from the runtime context's state info.
        CIF_SystemControl msgSystemControl = CIF_SystemControl.createMsgGetZoneStatus(
                this.getContext().cifAgentStateInfo.getAgentID());
        CIF_Message msgMessage = new CIF_Message();
        msgMessage.setCIF_SystemControl(msgSystemControl);
        return msgMessage;
    }

    /**
     * 向ZIS发送消息
     */
    private void step01_02(CIF_Message cifMessage) throws IOException {
        // IOException is not caught here; it propagates to handling(), which turns it into the
        // transport error result.
        this.sendCIFMessageToZIS(cifMessage);
    }

    /**
     * 判断响应码里面是否存在错误
     */
    private boolean step02(CIF_Ack cifAck) {
        // Delegates to the base class; true sends handling() to step06 and skips the return-code
        // check.
        return this.hasCifError(cifAck);
    }

    /**
     * 判断响应码是否是成功
     */
    private boolean step03(CIF_Ack cifAck) {
        // Delegates to the base class; only called when step02 found no error.
        return this.isCifCodeEqualZero(cifAck);
    }

    /**
     * 成功的处理方式
     */
    private CallResult step04(CIF_Ack cifAck) {
        // Stays null unless every level of the ack exists: CIF_Status, then CIF_Data, then
        // CIF_ZoneRunningStatus.
        ZoneRunningStatus zoneRunningStatus = null;
        CIF_Status cifStatus = cifAck.getCIF_Status();
        if (cifStatus != null) {
            CIF_Data cifData = cifStatus.getCIF_Data();
            if (cifData != null) {
                CIF_ZoneRunningStatus cifZoneRunningStatus = cifData.getCif_ZoneRunningStatus();
                if (cifZoneRunningStatus != null) {
                    zoneRunningStatus = convertToZoneRunningStatus(cifZoneRunningStatus);
                }
            }
        }
        CallResult answer = null;
        // A zero code with any missing level still gives a failure; for example, an ack whose
        // CIF_Status has no CIF_Data ends up here with a local unknown error.
        if (zoneRunningStatus == null) {
            Logger logger = this.getLogger();
            if (logger != null && logger.isWarnEnabled()) {
                logger.warn("获取区域状态数据，返回正确，却不包含数据！");
            }
            answer = new CallResult(false, new CallResultError(AgentConstants.CIF_Error_Category_Local, AgentConstants.CIF_Error_Code_Local_Unknown_Error, "错误：从CIF_Ack中获取访问控制数据失败!"));
        } else {
            // On success the converted running status is what the caller receives as the result
            // object.
            answer = new CallResult(true);
            answer.result = zoneRunningStatus;
        }
        return answer;
    }

    /**
     * 将CIF_ZoneRunningStatus对象转换为ZoneRunningStatus对象
     */
    private ZoneRunningStatus convertToZoneRunningStatus(CIF_ZoneRunningStatus cif_ZoneRunningStatus) {
        // A null input returns null, which step04 treats as missing data.
        if (cif_ZoneRunningStatus == null) return null;
        ZoneRunningStatus zrs = new ZoneRunningStatus();

        // Only the running-status value is copied into the result; the detailed zone fields filled
        // by convert are not part of it.
        zrs.CIF_ZoneRunningStatus = cif_ZoneRunningStatus.getZoneRunningStatus();

        return zrs;
    }

    /**
     * 将CIF_ZoneStatus 转换为ZoneStatus
     */

    private ZoneStatus convert(CIF_ZoneStatus cifZoneStatus) {
        // Builds a ZoneStatus in two passes: first a node per CIF_CIFNode, then ACL entries
        // attached to those nodes by source ID.
        if (cifZoneStatus == null) return null;
        ZoneStatus zoneStatus = new ZoneStatus();
        zoneStatus.ZoneId = cifZoneStatus.getZoneId();
        zoneStatus.ZoneName = cifZoneStatus.getCIF_Name();
        zoneStatus.ZoneIconURL = cifZoneStatus.getCIF_Icon();
        // Each vendor field is null when the zone has no CIF_Vendor element, rather than failing
        // on the missing element.
        zoneStatus.VenderName = cifZoneStatus.getCIF_Vendor() == null ? null : cifZoneStatus.getCIF_Vendor().getCIF_Name();
        zoneStatus.VenderProduct = cifZoneStatus.getCIF_Vendor() == null ? null : cifZoneStatus.getCIF_Vendor().getCIF_Product();
        zoneStatus.ProductVersion = cifZoneStatus.getCIF_Vendor() == null ? null : cifZoneStatus.getCIF_Vendor().getCIF_Version();
        // Supported versions and contexts are null when their wrapper elements are absent.
        zoneStatus.SupportedVersions = cifZoneStatus.getCIF_SupportedVersions() == null ? null : cifZoneStatus.getCIF_SupportedVersions().getCIF_Version();
        zoneStatus.Contexts = cifZoneStatus.getCIF_Contexts() == null ? null : cifZoneStatus.getCIF_Contexts().getCIF_Context();
        // Nodes is always a list, even when the zone has no CIF_CIFNodes, so the lookups below can
        // run on it.
        zoneStatus.Nodes = new ArrayList<>();
        List<CIF_CIFNode> cifNodes = cifZoneStatus.getCIF_CIFNodes() == null ? null : cifZoneStatus.getCIF_CIFNodes().getCIF_CIFNode();
        if (cifNodes != null) {
            for (CIF_CIFNode cifNode : cifNodes) {
                ZoneNode zoneNode = new ZoneNode();
                zoneNode.SourceID = cifNode.getCIF_SourceId();
                zoneNode.Name = cifNode.getCIF_Name();
                zoneNode.CifVersions = cifNode.getCIF_VersionList() == null ? null : cifNode.getCIF_VersionList().getCIF_Version();
                zoneNode.MaxBufferSize = cifNode.getCIF_MaxBufferSize();
                // Sleeping is true only for the exact string "Yes"; "yes", "No" or a missing value
                // all give false.
                zoneNode.Sleeping = cifNode.getCIF_Sleeping() == null ? false : cifNode.getCIF_Sleeping().equals("Yes");
                // Each node starts with an empty AgentACL so the category loops below have
                // something to add entries to.
                zoneNode.agentACL = new AgentACL();
                zoneStatus.Nodes.add(zoneNode);
            }
        }
        // The node pass must come first, because every category loop below finds its node by
        // source ID among the nodes built above.
        List<CIF_Provider> cifProviders = cifZoneStatus.getCIF_Providers() == null ? null : cifZoneStatus.getCIF_Providers().getCIF_Provider();
        if (cifProviders != null) {
            for (CIF_Provider cifProvider : cifProviders) {
                String sourceId = cifProvider.getSourceId();
                // An entry whose source ID matches no node from the first pass is skipped, so its
                // objects are lost instead of creating a new node.
                ZoneNode zoneNode = zoneStatus.getZoneNode(sourceId);
                if (zoneNode == null)
                    continue;
                List<CIF_ObjectWithExtended> cifObjectWithExtendeds = cifProvider.getCIF_ObjectList() == null ? null : cifProvider.getCIF_ObjectList().getCIF_Object();
                // Providers and requesters carry object lists with extended data, so they go
                // through addACLItemsWithExtended. Subscribers and publishers carry plain object
                // lists and use addACLItemsNoExtended. The object list passed in may be null when
                // the entry has no CIF_ObjectList.
                zoneNode.agentACL.addACLItemsWithExtended(ProvisionCategory.Provide, cifObjectWithExtendeds);
            }
        }
        // Subscriber object lists go into the node's ACL under the Subscribe category.
        List<CIF_Subscriber> cifSubscribers = cifZoneStatus.getCIF_Subscribers() == null ? null : cifZoneStatus.getCIF_Subscribers().getCIF_Subscriber();
        if (cifSubscribers != null) {
            for (CIF_Subscriber cifSubscriber : cifSubscribers) {
                String sourceId = cifSubscriber.getSourceId();
                ZoneNode zoneNode = zoneStatus.getZoneNode(sourceId);
                if (zoneNode == null)
                    continue;
                List<CIF_ObjectNoExtended> cifObjectNoExtendeds = cifSubscriber.getCIF_ObjectList() == null ? null : cifSubscriber.getCIF_ObjectList().getCIF_Object();
                zoneNode.agentACL.addACLItemsNoExtended(ProvisionCategory.Subscribe, cifObjectNoExtendeds);
            }
        }
        // Add, change and delete publishers come from three separate wrappers and are stored as
        // PublishAdd, PublishChange and PublishDelete.
        List<CIF_Publisher> cifPublishers = cifZoneStatus.getCIF_AddPublishers() == null ? null : cifZoneStatus.getCIF_AddPublishers().getCIF_Publisher();
        if (cifPublishers != null) {
            for (CIF_Publisher cifPublisher : cifPublishers) {
                String sourceId = cifPublisher.getSourceId();
                ZoneNode zoneNode = zoneStatus.getZoneNode(sourceId);
                if (zoneNode == null)
                    continue;
                List<CIF_ObjectNoExtended> cifObjectNoExtendeds = cifPublisher.getCIF_ObjectList() == null ? null : cifPublisher.getCIF_ObjectList().getCIF_Object();
                zoneNode.agentACL.addACLItemsNoExtended(ProvisionCategory.PublishAdd, cifObjectNoExtendeds);
            }
        }
        // The same list variable is reused for the change publishers; the add list is no longer
        // needed at this point.
        cifPublishers = cifZoneStatus.getCIF_ChangePublishers() == null ? null : cifZoneStatus.getCIF_ChangePublishers().getCIF_Publisher();
        if (cifPublishers != null) {
            for (CIF_Publisher cifPublisher : cifPublishers) {
                String sourceId = cifPublisher.getSourceId();
                ZoneNode zoneNode = zoneStatus.getZoneNode(sourceId);
                if (zoneNode == null)
                    continue;
                List<CIF_ObjectNoExtended> cifObjectNoExtendeds = cifPublisher.getCIF_ObjectList() == null ? null : cifPublisher.getCIF_ObjectList().getCIF_Object();
                zoneNode.agentACL.addACLItemsNoExtended(ProvisionCategory.PublishChange, cifObjectNoExtendeds);
            }
        }
        // Delete publishers are handled the same way as the add and change groups.
        cifPublishers = cifZoneStatus.getCIF_DeletePublishers() == null ? null : cifZoneStatus.getCIF_DeletePublishers().getCIF_Publisher();
        if (cifPublishers != null) {
            for (CIF_Publisher cifPublisher : cifPublishers) {
                String sourceId = cifPublisher.getSourceId();
                ZoneNode zoneNode = zoneStatus.getZoneNode(sourceId);
                if (zoneNode == null)
                    continue;
                List<CIF_ObjectNoExtended> cifObjectNoExtendeds = cifPublisher.getCIF_ObjectList() == null ? null : cifPublisher.getCIF_ObjectList().getCIF_Object();
                zoneNode.agentACL.addACLItemsNoExtended(ProvisionCategory.PublishDelete, cifObjectNoExtendeds);
            }
        }
        // Requester lists carry extended objects, like providers, and are stored under the Request
        // category.
        List<CIF_Requester> cifRequesters = cifZoneStatus.getCIF_Requesters() == null ? null : cifZoneStatus.getCIF_Requesters().getCIF_Requester();
        if (cifRequesters != null) {
            for (CIF_Requester cifRequester : cifRequesters) {
                String sourceId = cifRequester.getSourceId();
                ZoneNode zoneNode = zoneStatus.getZoneNode(sourceId);
                if (zoneNode == null)
                    continue;
                List<CIF_ObjectWithExtended> cifObjectWithExtendeds = cifRequester.getCIF_ObjectList() == null ? null : cifRequester.getCIF_ObjectList().getCIF_Object();
                zoneNode.agentACL.addACLItemsWithExtended(ProvisionCategory.Request, cifObjectWithExtendeds);
            }
        }
        // Responder lists also carry extended objects and are added with the with-extended
        // variant.
        List<CIF_Responder> cifResponders = cifZoneStatus.getCIF_Responders() == null ? null : cifZoneStatus.getCIF_Responders().getCIF_Responder();
        if (cifResponders != null) {
            for (CIF_Responder cifResponder : cifResponders) {
                String sourceId = cifResponder.getSourceId();
                ZoneNode zoneNode = zoneStatus.getZoneNode(sourceId);
                if (zoneNode == null)
                    continue;
                List<CIF_ObjectWithExtended> cifObjectWithExtendeds = cifResponder.getCIF_ObjectList() == null ? null : cifResponder.getCIF_ObjectList().getCIF_Object();
                zoneNode.agentACL.addACLItemsWithExtended(ProvisionCategory.Request, cifObjectWithExtendeds);
            }
        }

        // Nodes appear in CIF_CIFNodes order, each holding whatever ACL entries matched its source
        // ID.
        return zoneStatus;
    }

    /**
     * 失败时的处理方式，调用方收到一个错误代码
     */
    private CallResult step05(CIF_Ack cifAck) {
        // Reached only when there is no error and the return code is non-zero; the base class
        // builds the failure result from the ack.
        return getResultWhenCifCodeEqualEightOrSeven(cifAck);
    }

    /**
     * 异常情况的处理方式，调用方收到一个错误信息
     */
    private CallResult step06(CIF_Ack cifAck) {
        // Reached when step02 found an error; the base class turns that error into the failure
        // result for the caller.
        return getResultWhenCifErrorExist(cifAck);
    }

}
