/*
 * Hook through which the handler passes each received exchange for processing.
 */
package norvelor.camel.batch

import org.apache.camel.Exchange

interface ProcessExchangeCallback {
    void process(Exchange exchange)
}
