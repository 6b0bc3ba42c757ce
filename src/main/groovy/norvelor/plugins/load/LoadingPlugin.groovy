/*
 * Builds a LoadingPluginRunner for a source URI, copying in the services binding and Camel context
 * obtained by coercing this plugin to JobRunner and CamelPlugin.
 */
package norvelor.plugins.load

import norvelor.dsl.JobRunner
import norvelor.plugins.camel.CamelPlugin
import org.slf4j.LoggerFactory

class LoadingPlugin {

    static final log = LoggerFactory.getLogger(LoadingPlugin)

    LoadingPluginRunner loadFrom(String uri) {
        def instance = new LoadingPluginRunner()
        instance.consumeFrom = uri
        JobRunner runner = this as JobRunner
        instance.services = runner.services

        CamelPlugin camel = this as CamelPlugin
        instance.camelContext = camel.getCamelContext()
        return instance

    }
}
