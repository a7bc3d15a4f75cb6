/*
 * Sink that records messages by type and request key, accepting text, raw bytes or a map of
 * attributes.
 */
package com.talnolix.cif.operation.workingProcess;

import java.util.Map;

public interface ISaveMessage {
    void write(SaveMessageType messageType, long requestKey, String message);

    void write(SaveMessageType messageType, long requestKey, byte[] message);

    void write(SaveMessageType messageType, long requestKey, Map<String, String> attr);
}
