/*
 * Two batchConsume overloads take an endpoint plus either a Processor or a destination string, and
 * both may throw Exception.
 */
package norvelor.camel.consumer

import org.apache.camel.Processor

public interface NorvelorConsumer {

    public void batchConsume(String endpoint, Processor processor) throws Exception

    public void batchConsume(String endpoint, String to) throws Exception

}
