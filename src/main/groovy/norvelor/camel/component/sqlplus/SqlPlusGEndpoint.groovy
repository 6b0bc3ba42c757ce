/*
 * Holds the settings of a Camel endpoint that pairs a DataSource with a query, batch size, fetch
 * size and logging flag, and hands itself to the producer's processor and to the consumer so both
 * read these settings.
 */
package norvelor.camel.component.sqlplus

import javax.sql.DataSource

import org.apache.camel.Component
import org.apache.camel.Consumer
import org.apache.camel.Processor
import org.apache.camel.Producer
import org.apache.camel.impl.DefaultEndpoint
import org.apache.camel.impl.ProcessorEndpoint

class SqlPlusGEndpoint extends DefaultEndpoint {
    DataSource dataSource
    int batchSize
    int fetchSize
    String query
    boolean logBatches = false

    /**
     * Leaves dataSource null, both sizes zero and query null until the properties are set.
     */
    SqlPlusGEndpoint() {
    }

    SqlPlusGEndpoint(String endpointUri, Component component, DataSource dataSource, int batchSize, int fetchSize, String query, boolean logBatches) {
        super(endpointUri, component)
        this.dataSource = dataSource
        this.batchSize = batchSize
        this.fetchSize = fetchSize
        this.query = query
        this.logBatches = logBatches
    }

    @Override
    Producer createProducer() {
        // Each call builds a fresh wrapper whose producer runs a new SqlPlusGProcessor bound to
        // this endpoint.
        def processorEndpoint = new ProcessorEndpoint(getEndpointUri(), getComponent(), new SqlPlusGProcessor(endpoint: this))
        return processorEndpoint.createProducer()
    }

    @Override
    Consumer createConsumer(Processor processor) {
        return new SqlPlusGConsumer(this, processor)
    }

    @Override
    boolean isSingleton() {
        return true
    }
}
