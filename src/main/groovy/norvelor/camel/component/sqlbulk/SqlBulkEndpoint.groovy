/*
 * Camel endpoint holding a dataSource name and two public string constants; its producer and
 * consumer factories both return null.
 */
package norvelor.camel.component.sqlbulk

import org.apache.camel.Consumer
import org.apache.camel.Processor
import org.apache.camel.Producer
import org.apache.camel.impl.DefaultEndpoint

class SqlBulkEndpoint extends DefaultEndpoint {
    public
    static final String DATA_SOURCE = 'NorvelorDataSource'
    public static final String TABLE = 'NorvelorTable'
    String dataSource

    Producer createProducer() {
        null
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
