/*
 * Gives a job its CamelContext, a DefaultCamelContext started on first use and kept for the job.
 */
package norvelor.plugins.camel

import org.apache.camel.CamelContext
import org.apache.camel.impl.DefaultCamelContext

class CamelPlugin {

    private CamelContext camelContext

    CamelContext getCamelContext() {
        if (camelContext == null) {
            camelContext = new DefaultCamelContext()
            camelContext.start()
        }
        return camelContext
    }
}
