/*
 * Camel processor that inserts the message body (a List of Maps or one Map) into the table named by
 * the TABLE header, using the DataSource named by the DATA_SOURCE header or else the endpoint's.
 */
package norvelor.camel.component.sqlbulk

import javax.sql.DataSource
import norvelor.plugins.sql.SqlPlus
import org.apache.camel.Exchange
import org.apache.camel.Processor

class SqlBulkProcessor implements Processor {

    SqlBulkEndpoint endpoint

    @Override
    void process(Exchange exchange) {
        def name = exchange.in.getHeader(SqlBulkEndpoint.DATA_SOURCE) ?: endpoint.dataSource
        def dataSource = exchange.context.registry.lookupByNameAndType(name as String, DataSource)
        def sql = new SqlPlus(dataSource)
        try {
            sql.runBatch(exchange.in.getHeader(SqlBulkEndpoint.TABLE, String), exchange.in.body)
        } finally {
            sql.close()
        }
    }
}
