/*
 * Creates the iterator over the tokens of an exchange, for BatchLoaderBuilder's splitter.
 */
package norvelor.camel.iterator

import org.apache.camel.Exchange

interface IteratorCreator {
    Iterator create(Exchange exchange)
}
