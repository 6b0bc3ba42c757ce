/*
 * Camel component whose createEndpoint hook returns null for any URI, remaining path or
 * parameters.
 */
package norvelor.camel.component.sqlbulk

import org.apache.camel.Endpoint
import org.apache.camel.impl.DefaultComponent

class SqlBulkComponent extends DefaultComponent {

    @Override
    protected Endpoint createEndpoint(
            String uri, String remaining, Map<String, Object> parameters) {
        null
    }
}
