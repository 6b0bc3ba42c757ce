/*
 * Turns the body of an exchange (a file, String or InputStream) into a Closeable iterator over its
 * lines, one String a line.
 */
package norvelor.camel.impl.iterator

import org.apache.camel.Exchange

class IteratorProviderFactory {

    static Iterator create(Exchange exchange) {
        def reader = new BufferedReader(exchange.in.getMandatoryBody(Reader))
        new LineIterator(lines: reader.iterator(), reader: reader)
    }

    static class LineIterator implements Iterator, Closeable {
        @Delegate
        Iterator lines
        Reader reader

        void close() {
            reader.close()
        }
    }
}
