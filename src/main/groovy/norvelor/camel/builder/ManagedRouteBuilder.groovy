/*
 * RouteBuilder whose configure hands on to doConfigure, and that reports the first exception of
 * its routes.
 */
package norvelor.camel.builder

import org.apache.camel.builder.RouteBuilder

abstract class ManagedRouteBuilder extends RouteBuilder {

    @Override
    void configure() {
        doConfigure()
    }

    abstract void doConfigure()

    abstract Throwable getFirstException()
}
