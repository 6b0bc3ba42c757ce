/*
 * Camel endpoint holding a dataSource name and two public header names; its producer inserts
 * message bodies through a SqlBulkProcessor, and its consumer factory returns null.
 */
package norvelor.camel.component.sqlbulk

import org.apache.camel.Component
import org.apache.camel.Consumer
import org.apache.camel.Processor
import org.apache.camel.Producer
import org.apache.camel.impl.DefaultEndpoint
import org.apache.camel.impl.ProcessorEndpoint

class SqlBulkEndpoint extends DefaultEndpoint {
    public static final String DATA_SOURCE = 'NorvelorDataSource'
    public static final String TABLE = 'NorvelorTable'
    String dataSource

    SqlBulkEndpoint(String endpointUri, Component component, String dataSource) {
        super(endpointUri, component)
        this.dataSource = dataSource
    }

    Producer createProducer() {
        new ProcessorEndpoint(getEndpointUri(), getComponent(), new SqlBulkProcessor(endpoint: this)).createProducer()
    }

    Consumer createConsumer(Processor processor) {
        null
    }

    /**
     * Returning true lets Camel reuse this one instance for its URI.
     */
    boolean isSingleton() {
        true
    }
}
