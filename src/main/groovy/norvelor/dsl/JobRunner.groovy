/*
 * Base class of job scripts: holds the job's services and, joined with CamelPlugin and
 * LoadingPlugin as mixins, lets a script call loadFrom. main runs the job script named by args[0].
 */
package norvelor.dsl

import norvelor.plugins.camel.CamelPlugin
import norvelor.plugins.load.LoadingPlugin
import org.codehaus.groovy.control.CompilerConfiguration
import org.slf4j.LoggerFactory

abstract class JobRunner extends Script {

    static final log = LoggerFactory.getLogger(JobRunner)

    Binding services = new Binding()

    static void main(String[] args) {
        def config = new CompilerConfiguration(scriptBaseClass: JobRunner.name)
        def scriptClass = new GroovyClassLoader(JobRunner.classLoader, config).parseClass(new File(args[0]))
        // mixed into the script's own class before it is created, so that `as` finds the plugins
        scriptClass.mixin(CamelPlugin, LoadingPlugin)
        def script = scriptClass.newInstance()
        try {
            log.info("running job {}", args[0])
            script.run()
        } finally {
            (script as CamelPlugin).camelContext.stop()
        }
    }
}
