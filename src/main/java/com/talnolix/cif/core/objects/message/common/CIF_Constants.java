/*
 * Collects the fixed values that message handling compares against: message type names, the
 * default context, CIF_Ack status codes, CIF_Event actions, CIF_Error categories with their error
 * codes, and the operator names used by the condition classes. Every member is a static final
 * String or int set from a literal, so Java copies each value into the classes that read it. A
 * changed value therefore reaches those classes only when they are recompiled. Error codes restart
 * at 1 in each category, so a code must be read together with its category.
 */
package com.talnolix.cif.core.objects.message.common;

/**
 * 常量
 *
 */
public final class CIF_Constants {

    /**
     * MsgType 对应 CIF 消息类型
     */
    public static final String MsgType_CIF_Ack = "CIF_Ack";
    /**
     * These are plain strings, so matching is exact and case-sensitive: "cif_event" does not equal
     * MsgType_CIF_Event.
     */
    public static final String MsgType_CIF_Event = "CIF_Event";
    public static final String MsgType_CIF_Provision = "CIF_Provision";
    public static final String MsgType_CIF_Register = "CIF_Register";
    public static final String MsgType_CIF_Request = "CIF_Request";
    public static final String MsgType_CIF_Response = "CIF_Response";
    public static final String MsgType_CIF_SystemControl = "CIF_SystemControl";
    public static final String MsgType_CIF_Unregister = "CIF_Unregister";

    /**
     * Context字段
     */

    public static final String CIF_Default_Context = "CIF_Default";

    /**
     * CIF_Ack Status_Code 表示 针对要返回 CIF_Ack 的消息类型：
     * 
     * Ack_Type="Immediate“的CIF_Ack 中表示立即返回结果
     * 
     * Ack_Type="Intermediate“的CIF_Ack 中表示中间返回状态，只可能有三种状态码值 Status_Code="1",
     * Status_Code="8" Status_Code="9”
     * 
     * Ack_Type="Final“的CIF_Ack 中表示最终返回结果，只可能有 Status_Code="0", Status_Code="2",
     * Status_Code="3" Status_Code="7”
     * 
     * Status_Code值为“0”，同 Immediate “1” 时一样，立即返回一个CIF_Ack，Ack_Type为“Immediate”
     * 表示返回没有错误，即成功。“1”表示CIF_Request、CIF_Provision、 CIF_Request是有效的，但CIF_Request
     * 在另一个CIF_Response中处理时是无法立即执行的。当这个条件发生时，在中立代理商通过至少一个Intermediate CIF_Ack将CIF_Request
     * 状态更新到请求代理后，CIF_Response将由应答代理生成，并将返回 CIF_Ack，如果CIF_
     * SystemControl命令无法立即执行(例如接受不带任何参数的关闭区
     * )，其Ack_Type为“立即”，Status_Code为“1”，表示该命令有效，但稍后将执行;
     * “2”表示CIF_Response足够的空间(参见“注释”)。当应答代理通过至少一个Intermediate
     * CIF_Ack通知这个Intermediate情况时，可能会发出一个隐式的CIF_ Request命令。如果区域运行状态对象不适合应答的
     * 	MaxBufferSize，该对象将被分段。如果CIF_Response
     * 数超过了模数，则用区域运行分段标识CIF_Response完成该对象;
     * “7”当CIF_Unregister无效时，ATK_Code字段中需要放置一个错误码，表示“源Agent不正确”
     * 或“未被区域注册的源Agent”;“8”立即解决方案无法生成正确的CIF_Response,原因是
     * Receiver无法唤醒
     * ;“9”表示Responder-Sender应答代理无法完全生成正确的CIF_Response
     * ，因为Messages对象很容易更改或不可从Responder上获得
     * CIF_Ack对于最终CIF_Response，只可能有三个错误代码:Status_Code="0";
     * Status_Code="2";Status_Code="3”;其中"3"表示ATK_Code字段需要放置一个错误码。
     */

    public static final int CIF_Status_Code_Success = 0;// 成功，即立即的

    /**
     * Status constants are declared as 0 to 3 and then 7 to 9. A switch written over these names
     * alone sends 4, 5 and 6 to its default branch.
     */
    public static final int CIF_Status_Code_Immediate_CIF_Ack = 1;// 立即CIF_Ack

    public static final int CIF_Status_Code_Intermediate_CIF_Ack = 2;// 中间CIF_Ack

    public static final int CIF_Status_Code_Final_CIF_Ack = 3;// 最终CIF_Ack

    public static final int CIF_Status_Code_Already_Have_A_Message_With_This_CIF_MsgId = 7;// 具有此CIF_MsgId的消息已被处理

    public static final int CIF_Status_Code_Receiver_Is_Sleeping = 8;// 接收方正在休眠

    public static final int CIF_Status_Code_No_Messages_Available = 9;// 接收方没有任何消息要发送。

    /**
     * CIF_Event Action属性值
     */

    public static final String CIF_Event_Action_Add = "Add";

    /**
     * Action values are capitalized, so an equals check against them matches only "Add", "Delete"
     * and "Change" exactly.
     */
    public static final String CIF_Event_Action_Delete = "Delete";

    public static final String CIF_Event_Action_Change = "Change";

    /**
     * CIF_Error Category属性值
     */
    public static final int CIF_Error_Category_Unknown = 0;

    /**
     * Category numbers run without gaps from 0 to 13, and each group of error codes below belongs
     * to one of them. For example, the access and permission codes go with category 4.
     */
    public static final int CIF_Error_Category_XML_Validation = 1;

    public static final int CIF_Error_Category_Encryption = 2;

    public static final int CIF_Error_Category_Authentication = 3;

    public static final int CIF_Error_Category_Access_And_Permissions = 4;

    public static final int CIF_Error_Category_Registration = 5;

    public static final int CIF_Error_Category_Provision = 6;

    public static final int CIF_Error_Category_Subscription = 7;

    public static final int CIF_Error_Category_Request_And_Response = 8;

    public static final int CIF_Error_Category_Event_Reporting_And_Processing = 9;

    public static final int CIF_Error_Category_Transport = 10;

    public static final int CIF_Error_Category_System = 11;

    public static final int CIF_Error_Category_Generic_Message_Handling = 12;

    public static final int CIF_Error_Category_SMB_Handling = 13;// 无定义

    /**
     * 错误码
     */

    // XML Validation（消息验证错误）
    public static final int CIF_Error_Code_XML_Validation_Error_General = 1;

    /**
     * XML validation codes are 1, 2, 3, 4 and 6; this group has no name for 5.
     */
    public static final int CIF_Error_Code_XML_Validation_Error_MessageFormat = 2;

    public static final int CIF_Error_Code_XML_Validation_Error_GeneralValid = 3;

    public static final int CIF_Error_Code_XML_Validation_Error_InvalidElementorAttribute = 4;

    public static final int CIF_Error_Code_XML_Validation_Error_AbsentElementorAttribute = 6;

    // Encryption（加密）
    public static final int CIF_Error_Encryption_Error_General = 1;
    
    
    //认证
    public static final int CIF_Error_Authentication_Error_General = 1;

    /**
     * Authentication codes run from 1 to 7 and share their numbers with other groups. Here 3 is
     * SenderCertificate, while 3 under XML validation is GeneralValid.
     */
    public static final int CIF_Error_Authentication_Error_Generaluthentication = 2;

    public static final int CIF_Error_Authentication_Error_SenderCertificate = 3;

    public static final int CIF_Error_Authentication_Error_InvalidCertificate = 4;

    public static final int CIF_Error_Authentication_Error_SenderCertificatenoTrust = 5;
    
    public static final int CIF_Error_Authentication_Error_OverdueCertificate = 6;
    
    public static final int CIF_Error_Authentication_Error_InvlaidSign = 7;
    
         

    // Access and Permissions（访问和权限）
    public static final int CIF_Error_Code_Access_Generic_Error = 1;

    /**
     * The access codes run from 1 to 13. Refused provide, subscribe, request and respond
     * permissions have codes 3 to 6, and publishing in general has 7. Add, change and delete
     * publishing each have their own code: 10, 11 and 12.
     */
    public static final int CIF_Error_Code_Access_No_Permission_Register = 2;

    public static final int CIF_Error_Code_Access_No_Permission_Provide_This_Object = 3;

    public static final int CIF_Error_Code_Access_No_Permission_Subscribe_This_CIF_Event = 4;

    public static final int CIF_Error_Code_Access_No_Permission_Request_This_Object = 5;

    public static final int CIF_Error_Code_Access_No_Permission_Respond_This_Object_Request = 6;

    public static final int CIF_Error_Code_Access_No_Permission_Publish_CIF_Event = 7;

    public static final int CIF_Error_Code_Access_No_Permission_Administer_Policies = 8;

    /**
     * SourceId_Not_Registered is in the access group, so it belongs with category 4 rather than
     * with registration's category 5.
     */
    public static final int CIF_Error_Code_Access_SourceId_Not_Registered = 9;

    public static final int CIF_Error_Code_Access_No_Permission_Publish_Add = 10;

    public static final int CIF_Error_Code_Access_No_Permission_Publish_Change = 11;

    public static final int CIF_Error_Code_Access_No_Permission_Publish_Delete = 12;

    public static final int CIF_Error_Code_Access_No_Permission_To_Request = 13;

    // Registration（注册）
    public static final int CIF_Error_Registration_Error_General = 1;

    /**
     * Registration codes are 1, 2, 3, 4, 6, 7, 9 and 10; this group names neither 5 nor 8.
     */
    public static final int CIF_Error_Registration_Error_InvalidCIF_SourceId = 2;

    public static final int CIF_Error_Registration_TransportProtocolsnotSupported = 3;

    public static final int CIF_Error_Registration_CIF_VersionnotSupported = 4;

    public static final int CIF_Error_Registration_CIF_MaxBufferSizeSmall = 6;    

    public static final int CIF_Error_Registration_SecurityNeeded = 7;
    
    public static final int CIF_Error_Registration_PushPullError = 9;
        
    public static final int CIF_Error_Registration_CodingnotSupported = 10;
    

    // Provision（提供）
    public static final int CIF_Error_Provision_Error_General = 1;

    /**
     * Provision codes are 1, 3 and 4. The subscription group below has only 1 and 3.
     */
    public static final int CIF_Error_Provision_Error_InvalidObject = 3;

    public static final int CIF_Error_Provision_Error_ObjectProvisionExists = 4;

    // Subscription（订阅）
    public static final int CIF_Error_Subscription_Error_General = 1;

    public static final int CIF_Error_Subscription_Error_InvalidObject = 3;

    // Error Request and Response
    public static final int CIF_Error_Request_and_Response_Error_General = 1;

    /**
     * Request and response codes are 1, 3 and 4, then every value from 7 through 19. Going by
     * their names, the higher values cover checks on a response's request id, buffer size, packet
     * number, version and destination.
     */
    public static final int CIF_Error_Request_and_Response_Error_InvalidObject = 3;

    public static final int CIF_Error_Request_and_Response_Error_ObjectProvisionnotExists = 4;

    public static final int CIF_Error_Request_and_Response_Error_CIF_VersionnotSupported = 7;

    public static final int CIF_Error_Request_and_Response_Error_CIF_MaxBufferSizenotSupported = 8;

    public static final int CIF_Error_Request_and_Response_Error_QueryinRequestnotSupported = 9;

    public static final int CIF_Error_Request_and_Response_Error_InvaldRequestMsgIdinResponse = 10;

    public static final int CIF_Error_Request_and_Response_Error_BigMaxBufferSizeinResponse = 11;

    public static final int CIF_Error_Request_and_Response_Error_InvalidPacketNumberinResponse = 12;

    public static final int CIF_Error_Request_and_Response_Error_notmatchCIF_VersioninResponse = 13;
    
    public static final int CIF_Error_Request_and_Response_Error_notmatchDestinationIdinResponse = 14;
    
    public static final int CIF_Error_Request_and_Response_Error_ExtendedQuerynotSupported = 15;
    
    /**
     * Going by their names, codes 16, 17 and 18 separate three ways a pending request ends:
     * timeout, removal by an administrator, or cancellation by the requesting agent.
     */
    public static final int CIF_Error_Request_and_Response_Error_RequestMsgIdDeletedforTimeOut = 16;
    
    public static final int CIF_Error_Request_and_Response_Error_RequestMsgIdDeletedbyAdmin = 17;
    
    public static final int CIF_Error_Request_and_Response_Error_RequestCancelledbyRequestingAgent = 18;
    
    public static final int CIF_Error_Request_and_Response_Error_ResponseBeDenyed = 19;

    /**
     * Error Code in Event Reporting and Processing Error Category
     */
    public static final int CIF_Error_Code_Event_Generic_Error = 1;

    /**
     * Event codes are only 1 and 3, following the provision and subscription groups, where 3 also
     * names an invalid item.
     */
    public static final int CIF_Error_Code_Event_Invalid_Event = 3;

    /**
     * Error Code in Transport Error Category
     */
    public static final int CIF_Error_Code_Transport_Generic_Error = 1;
    
    /**
     * Transport codes run from 1 to 4 without gaps.
     */
    public static final int CIF_Error_Code_Transport_Requested_Protocol_Not_Supported = 2;
    
    public static final int CIF_Error_Code_Transport_Secure_Channel_Requested_And_No_Secure_Path_Exists = 3;
    
    public static final int CIF_Error_Code_Transport_Unable_Establish_Connection = 4;
    

    /**
     * Error Code in System Error Category
     */
    public static final int CIF_Error_System_Error_General = 1;//系统内部错误

    /**
     * The system category has two codes: 1 for the general internal error and 2 for an unavailable
     * ZIS certificate.
     */
    public static final int CIF_Error_System_Error_ZISCertificate_Not_Available = 2;
    
    /**
     * Generic
     */
    public static final int CIF_Error_Code_Generic_Generic_Error = 1;
    
    /**
     * Generic message handling codes run from 1 to 7 and go with category 12; category 13 has no
     * code group in this class.
     */
    public static final int CIF_Error_Code_Generic_Message_Not_Supported = 2;
    
    public static final int CIF_Error_Code_Generic_Version_Not_Supported = 3;
    
    public static final int CIF_Error_Code_Generic_Context_Not_Supported = 4;
    
    public static final int CIF_Error_Code_Generic_Protocol_Error = 5;
    
    public static final int CIF_Error_Code_Generic_No_Such_Message = 6;
    
    public static final int CIF_Error_Code_Generic_Multiple_Contexts_Not_Supported = 7;
    

    /**
     * Logic_Operator 逻辑操作符"And"(与),"Or"(或),"None"(非)三个中的一个
     */
    public static final String CIF_Logic_Operator_And = "And";

    /**
     * These three strings are the values that the Type attribute of CIF_Conditions and
     * CIF_ConditionGroup is documented to hold. Matching is case-sensitive, so "and" does not
     * equal And.
     */
    public static final String CIF_Logic_Operator_Or = "Or";

    public static final String CIF_Logic_Operator_None = "None";

    /**
     * Element Operator 使用的比较运算符， 可选的有下面几个值： "EQ"(等于),"NE"(不等于),"LT"(小于),"GT"(大于),"LE"(小于等于)或"GE"
     * (大于等于)
     */
    public static final String CIF_Element_Operator_EQ = "EQ";

    /**
     * These are the upper-case operator strings for CIF_Condition.CIF_Operator. For example, a
     * condition with operator "GE" and value "10" compares its named element as greater than or
     * equal to 10.
     */
    public static final String CIF_Element_Operator_LT = "LT";

    public static final String CIF_Element_Operator_GT = "GT";

    public static final String CIF_Element_Operator_LE = "LE";

    public static final String CIF_Element_Operator_GE = "GE";

    /**
     * NE is the last of the six operators; a CIF_Operator string outside these six has no constant
     * here.
     */
    public static final String CIF_Element_Operator_NE = "NE";

}
