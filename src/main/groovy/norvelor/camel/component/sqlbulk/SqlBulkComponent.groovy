/*
 * Camel component for sqlbulk:<dataSourceName> URIs; the remaining path names a DataSource bean
 * in the Camel registry.
 */
package norvelor.camel.component.sqlbulk

import org.apache.camel.Endpoint
import org.apache.camel.impl.DefaultComponent

class SqlBulkComponent extends DefaultComponent {

    @Override
    protected Endpoint createEndpoint(
            String uri, String remaining, Map<String, Object> parameters) {
        new SqlBulkEndpoint(uri, this, remaining)
    }
}
