/*
 * Wraps a received request for listeners. The constructor rejects a null request and converts its
 * query with Query.initFromCifQuery. It reads the context and source id from the header, leaving
 * both null when the header is absent.
 */
package com.talnolix.cif.operation.listener.data;

import com.talnolix.cif.core.objects.message.common.CIF_Contexts;
import com.talnolix.cif.core.objects.message.request.CIF_Request;
import com.talnolix.cif.operation.QueryUtils.Query;

import java.util.Date;

public class ListenedRequestData extends DataObject {
    private long requestId = 0;
    private Query query = null;
    private String context = null;

    /**
     * Source id taken from the request header, or null when the header is missing.
     */
    private String cif_sourceId;

    public ListenedRequestData(long requestId, CIF_Request cifRequest, boolean encrypt, boolean signature, Date msgTimestamp) throws IllegalArgumentException {
        super(encrypt, signature, msgTimestamp);

        if (cifRequest == null) {
            throw new IllegalArgumentException("请求消息不能为空！");
        }
        this.query = Query.initFromCifQuery(cifRequest.getCIF_Query());
        CIF_Contexts cifContexts = (cifRequest.getCIF_Header() == null ? null : cifRequest.getCIF_Header().getCIF_Contexts());
        // Each link of the chain is null-checked, so a header without contexts, or with an empty
        // list, still builds the object.
        if (cifContexts != null && cifContexts.getCIF_Context() != null && cifContexts.getCIF_Context().size() > 0) {
            // Only the first context is kept; an empty context list leaves context null.
            this.context = cifContexts.getCIF_Context().get(0);
        }
        this.requestId = requestId;

        // A missing header yields a null source id rather than an exception.
        this.cif_sourceId = cifRequest.getCIF_Header() == null ? null : cifRequest.getCIF_Header().getCIF_SourceId();
    }

    public long getRequestId() {
        return requestId;
    }

    public Query getQuery() {
        return query;
    }

    public String getContext() {
        return context;
    }

    public String getCif_sourceId() {
        return cif_sourceId;
    }
}
