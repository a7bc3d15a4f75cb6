package com.talnolix.cif.core.objects.message.agentACL;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.talnolix.cif.core.objects.message.CIFMessageObject;

/**
 *标识代理访问控制列表
 *
 */
@XStreamAlias("CIF_AgentACL")
public class CIF_AgentACL extends CIFMessageObject {

    
    private static final long serialVersionUID = 1027138502591456136L;

    /**
     * Each access list below is null when absent; by the subclasses' own rules an absent publish
     * or request list grants no such right.
     */
    private CIF_ProvideAccess CIF_ProvideAccess;

    private CIF_SubscribeAccess CIF_SubscribeAccess;

    /**
     * Add, change and delete rights are separate lists, so granting one never implies the others.
     */
    private CIF_PublishAddAccess CIF_PublishAddAccess;

    private CIF_PublishChangeAccess CIF_PublishChangeAccess;

    private CIF_PublishDeleteAccess CIF_PublishDeleteAccess;

    /**
     * A null request list means the agent may not request any data.
     */
    private CIF_RequestAccess CIF_RequestAccess;

    /**
     * A null respond list means the agent may not respond for any object.
     */
    private CIF_RespondAccess CIF_RespondAccess;

    /**
     * @return the cIF_ProvideAccess
     */
    public CIF_ProvideAccess getCIF_ProvideAccess() {
        return CIF_ProvideAccess;
    }

    /**
     * @param provideAccess the cIF_ProvideAccess to set
     */
    public void setCIF_ProvideAccess(CIF_ProvideAccess provideAccess) {
        // Setters store the given object by reference and accept null, which removes that access
        // list.
        CIF_ProvideAccess = provideAccess;
    }

    /**
     * @return the cIF_SubscribeAccess
     */
    public CIF_SubscribeAccess getCIF_SubscribeAccess() {
        return CIF_SubscribeAccess;
    }

    /**
     * @param subscribeAccess the cIF_SubscribeAccess to set
     */
    public void setCIF_SubscribeAccess(CIF_SubscribeAccess subscribeAccess) {
        CIF_SubscribeAccess = subscribeAccess;
    }

    /**
     * @return the cIF_PublishAddAccess
     */
    public CIF_PublishAddAccess getCIF_PublishAddAccess() {
        return CIF_PublishAddAccess;
    }

    /**
     * @param publishAddAccess the cIF_PublishAddAccess to set
     */
    public void setCIF_PublishAddAccess(CIF_PublishAddAccess publishAddAccess) {
        CIF_PublishAddAccess = publishAddAccess;
    }

    /**
     * @return the cIF_PublishChangeAccess
     */
    public CIF_PublishChangeAccess getCIF_PublishChangeAccess() {
        return CIF_PublishChangeAccess;
    }

    /**
     * @param publishChangeAccess the cIF_PublishChangeAccess to set
     */
    public void setCIF_PublishChangeAccess(CIF_PublishChangeAccess publishChangeAccess) {
        CIF_PublishChangeAccess = publishChangeAccess;
    }

    /**
     * @return the cIF_PublishDeleteAccess
     */
    public CIF_PublishDeleteAccess getCIF_PublishDeleteAccess() {
        return CIF_PublishDeleteAccess;
    }

    /**
     * @param publishDeleteAccess the cIF_PublishDeleteAccess to set
     */
    public void setCIF_PublishDeleteAccess(CIF_PublishDeleteAccess publishDeleteAccess) {
        CIF_PublishDeleteAccess = publishDeleteAccess;
    }

    /**
     * @return the cIF_RequestAccess
     */
    public CIF_RequestAccess getCIF_RequestAccess() {
        return CIF_RequestAccess;
    }

    /**
     * @param requestAccess the cIF_RequestAccess to set
     */
    public void setCIF_RequestAccess(CIF_RequestAccess requestAccess) {
        CIF_RequestAccess = requestAccess;
    }

    /**
     * @return the cIF_RespondAccess
     */
    public CIF_RespondAccess getCIF_RespondAccess() {
        return CIF_RespondAccess;
    }

    /**
     * @param respondAccess the cIF_RespondAccess to set
     */
    public void setCIF_RespondAccess(CIF_RespondAccess respondAccess) {
        CIF_RespondAccess = respondAccess;
    }

}
