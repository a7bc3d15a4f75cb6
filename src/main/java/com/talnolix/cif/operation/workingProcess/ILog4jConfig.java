/*
 * Gives access to the SLF4J logger through which an object writes its log.
 */
package com.talnolix.cif.operation.workingProcess;

import org.slf4j.Logger;

public interface ILog4jConfig {
    public Logger getLogger();
}
