/*
 * BatchIterator over the factory's line iterator of a file body: batches, closing, state checks.
 */
package norvelor.camel.batch

import static org.junit.Assert.assertThrows

import norvelor.camel.impl.iterator.IteratorProviderFactory
import org.apache.camel.impl.DefaultCamelContext
import org.apache.camel.impl.DefaultExchange
import org.junit.Test

class BatchIteratorTest {

    /**
     * Writes the text to a temporary file, deleted at JVM exit, and puts the File in an exchange
     * body. The iterator therefore comes from the factory's File-to-Reader path.
     */
    private static Iterator lines(String text) {
        def file = File.createTempFile("lines", ".txt")
        file.deleteOnExit()
        file.text = text
        def exchange = new DefaultExchange(new DefaultCamelContext())
        exchange.in.body = file
        IteratorProviderFactory.create(exchange)
    }

    @Test
    void "batches the lines of a file body and closes the iterator when exhausted"() {
        def iterator = lines("a\nb\nc\n")
        // With batchSize 2 and three lines, the result is one full batch plus a remainder of one.
        // With no parser, the batches hold the raw line strings.
        assert new BatchIterator(batchSize: 2, iterator: iterator).collect() == [["a", "b"], ["c"]]
        // Reading the reader throws IOException only because it has been closed, which shows the
        // iterator was closed once exhausted.
        assertThrows(IOException) { iterator.reader.read() }
    }

    @Test
    void "closes the iterator when the parser fails"() {
        def iterator = lines("a\nb\n")
        // The parser's exception escapes next(), and the following assert shows the reader was
        // closed anyway.
        def batch = new BatchIterator(iterator: iterator, parser: { throw new IllegalArgumentException(it.body) })
        assertThrows(IllegalArgumentException) { batch.next() }
        assertThrows(IOException) { iterator.reader.read() }
    }

    @Test
    void "a bad state fails on the first next"() {
        assertThrows(IllegalStateException) { new BatchIterator().next() }
        // Neither a missing iterator nor a two-argument parser is rejected at construction. Each
        // fails with IllegalStateException on the first next.
        assertThrows(IllegalStateException) { new BatchIterator(iterator: ["a"].iterator(), parser: { a, b -> [:] }).next() }
    }
}
