package com.talnolix.cif.operation;

/**
 * Kinds of permission passed to isAccessControlPermission when checking an agent's ACL.
 */
public enum ProvisionCategory {
    Provide, // 服务提供
    Subscribe, // 服务使用
    PublishAdd, // 订阅发布增加事件
    PublishChange, // 订阅发布变化事件
    PublishDelete, // 订阅发布删除事件
    Request, // 请求
    Response // 响应
}
