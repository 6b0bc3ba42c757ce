/*
 * Camel processor whose process step returns without reading or changing the exchange.
 */
package norvelor.camel.component.sqlbulk

import org.apache.camel.Exchange
import org.apache.camel.Processor

class SqlBulkProcessor implements Processor {

    @Override
    void process(Exchange exchange) {
    }
}
